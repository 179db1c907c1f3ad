/*
 * Lets the player move veterans between a barrack list and a legion grid that share one
 * LegionRoster. Tapping a list row calls addToLegion, and tapping a grid cell calls
 * returnToBarrack. On success the matching help hint is dismissed and both adapters are notified.
 * The roster also acts as the barrack adapter's enabled checker, so which rows can be picked
 * follows roster state. The title shows veteran and retired counts added together.
 */
package com.taltarix.dungeon18.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.DismissibleItemAdapter;
import com.taltarix.dungeon18.adapter.LegionAdapter;
import com.taltarix.dungeon18.adapter.VeteranListAdapter;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.battle.Help;
import com.taltarix.dungeon18.battle.LegionRoster;
import com.taltarix.dungeon18.view.TitleBarView;

public class LegionTrainerFragment extends Fragment {
	/**
	 * Listener fields read legion and the adapters only when a click happens, so they depend on
	 * onCreateView having run first.
	 */
	private final OnItemClickListener returnToBarrackListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (legion.returnToBarrack(position)) {
				helpAdapter.removeItem(Help.RETURN_BARRACK);
				refreshAdapters();
			}
		}
	};
	private final OnItemClickListener addLegionListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (legion.addToLegion(position)) {
				helpAdapter.removeItem(Help.ADD_LEGION);
				refreshAdapters();
			}
		}
	};
	private LegionRoster legion;
	private LegionAdapter legionAdapter;
	private VeteranListAdapter barrackAdapter;
	private DismissibleItemAdapter helpAdapter;

	public static LegionTrainerFragment newInstance() {
		return new LegionTrainerFragment();
	}

	/**
	 * Both adapters are notified because one move changes both the grid and the list.
	 */
	private void refreshAdapters() {
		legionAdapter.notifyDataSetChanged();
		barrackAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.legion_trainer, container, false);
		// A fresh LegionRoster is made every time the view is built, so state from an earlier view of
		// this fragment is not reused.
		legion = new LegionRoster();

		GridView grid = (GridView) view.findViewById(R.id.grid);
		legionAdapter = new LegionAdapter(requireActivity(), legion);
		grid.setAdapter(legionAdapter);
		grid.setOnItemClickListener(returnToBarrackListener);
		((TitleBarView) view.findViewById(R.id.barrack_num)).showTitleWithValue(
			R.drawable.blockee_crusader,
			R.string.crusader,
			0,
			GameData.getInstance().getVeteranCount() + GameData.getInstance().getRetiredCount(),
			R.drawable.bg_fairy
		);

		ListView list = (ListView) view.findViewById(R.id.list);
		barrackAdapter = new VeteranListAdapter(requireActivity());
		barrackAdapter.setEnabledChecker(legion);
		list.setAdapter(barrackAdapter);
		list.setOnItemClickListener(addLegionListener);

		// The help list starts with three hints; ADD_LEGION and RETURN_BARRACK are removed the
		// first time their action succeeds.
		helpAdapter = new DismissibleItemAdapter(requireActivity(), Help.LEGION_TRAINER, Help.ADD_LEGION, Help.RETURN_BARRACK).attachTo((ListView) view.findViewById(R.id.help));
		// The first notify draws the new roster's state in both views.
		refreshAdapters();
		return view;
	}
}
