/*
 * Runs a timed battle against a giant. onCreateView builds a BattleEngine from the giant race id
 * argument, defaulting to BLACK_SLIME, and binds a GiantView, a roster list and a skill grid to
 * it. Tapping the giant starts the battle and schedules run() on the Handler, which advances one
 * turn and redraws only what changed. run() then reposts itself 62 ms later while the engine is
 * running. onPause drops pending ticks and onResume reposts them if the battle still runs. In
 * fast-forward the grid is hidden and an end hint added, and a selectable roster row then reports
 * completion through OnDoneCallback.
 */
package com.taltarix.dungeon18.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.DismissibleItemAdapter;
import com.taltarix.dungeon18.adapter.LegionAdapter;
import com.taltarix.dungeon18.adapter.MixedItemAdapter;
import com.taltarix.dungeon18.battle.BattleEngine;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.battle.Help;
import com.taltarix.dungeon18.struct.Giant;
import com.taltarix.dungeon18.view.GiantView;

public class RagnarokFragment extends Fragment implements Runnable {
	/**
	 * A no-argument Handler binds to the creating thread's Looper, so ticks run on the UI thread
	 * and may touch views.
	 */
	private final Handler handler = new Handler();
	private final OnClickListener giantClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ticks are scheduled only when start() reports success; removing callbacks first
			// keeps repeated taps from queuing a second loop.
			if (ragnarokState.start()) {
				helpAdapter.removeItem(Help.RAGNAROK_TUTOR);
				handler.removeCallbacks(RagnarokFragment.this);
				handler.postDelayed(RagnarokFragment.this, 62);
			}
		}
	};
	private final OnItemClickListener gridClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped grid position is passed as the skill index, and views refresh only when
			// activation succeeds.
			if (ragnarokState.tryActivateSkill(position)) {
				helpAdapter.removeItem(Help.USE_UNIQUE_SKILL);
				refreshViews();
			}
		}
	};
	private final OnItemClickListener rosterClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only rows the adapter marks as selectable end the battle; doneCallback was set in
			// onAttach.
			if (rosterAdapter.isSelectable(position)) {
				helpAdapter.removeItem(Help.END_RAGNAROK);
				doneCallback.onDone();
			}
		}
	};
	private GiantView giantView;
	private LegionAdapter legionAdapter;
	private ListView rosterList;
	private BattleEngine ragnarokState;
	private MixedItemAdapter rosterAdapter;
	private DismissibleItemAdapter helpAdapter;
	private GridView grid;
	private OnDoneCallback doneCallback;

	/**
	 * The race is stored by its int id and turned back into a GiantRace with fromId in
	 * onCreateView.
	 */
	public static RagnarokFragment newInstance(GiantRace raceType) {
		Bundle args = new Bundle();
		args.putInt("GIANT_RACE", raceType.id);
		RagnarokFragment fragment = new RagnarokFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Giant 0 is the one shown; the last call scrolls to the newest roster row, for example row 4
	 * when there are 5 rows.
	 */
	private void refreshViews() {
		giantView.setData((Giant) ragnarokState.giants.get(0));
		legionAdapter.notifyDataSetChanged();
		rosterAdapter.notifyDataSetChanged();
		rosterList.setSelection(rosterAdapter.getCount() - 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.ragnarok, container, false);

		int giantRaceId;
		if (getArguments() != null) {
			giantRaceId = getArguments().getInt("GIANT_RACE");
		} else {
			// Without arguments the battle uses BLACK_SLIME.
			giantRaceId = GiantRace.BLACK_SLIME.id;
		}
		ragnarokState = new BattleEngine(GiantRace.fromId(giantRaceId));

		giantView = (GiantView) view.findViewById(R.id.giant);
		giantView.setData((Giant) ragnarokState.giants.get(0));
		giantView.setOnClickListener(giantClickListener);

		rosterList = (ListView) view.findViewById(R.id.list);
		rosterAdapter = new MixedItemAdapter(requireActivity(), ragnarokState);
		rosterList.setAdapter(rosterAdapter);
		rosterList.setOnItemClickListener(rosterClickListener);

		grid = (GridView) view.findViewById(R.id.grid);
		legionAdapter = new LegionAdapter(requireActivity(), ragnarokState);
		grid.setAdapter(legionAdapter);
		grid.setOnItemClickListener(gridClickListener);

		// END_RAGNAROK is not among the starting hints; run() adds it once fast-forward begins.
		helpAdapter = new DismissibleItemAdapter(requireActivity(), Help.RAGNAROK_TUTOR, Help.USE_UNIQUE_SKILL).attachTo((ListView) view.findViewById(R.id.help));
		refreshViews();

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			doneCallback = (OnDoneCallback) context;
		} catch (ClassCastException cce) {
			throw new ClassCastException(context.toString() + " must implement IOnDoneCallback.");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause already removed pending ticks, so this repost resumes a battle that was running;
		// the null check covers a resume before any view was built.
		if (ragnarokState != null && ragnarokState.isRunning()) {
			handler.postDelayed(this, 62);
		}
	}

	// one battle step; reschedules itself every 62 ms while the battle runs
	@Override
	public void run() {
		ragnarokState.advanceTurn();
		if (ragnarokState.isFastForward()) {
			helpAdapter.addItems(new Help[]{Help.END_RAGNAROK});
			// Drops any already queued tick, but the isRunning check below can still post a new
			// one.
			handler.removeCallbacks(this);
			grid.setVisibility(View.GONE);
		}

		if (ragnarokState.isTurnEnded()) {
			// The giant view is updated only at turn end, not on every tick.
			giantView.setData((Giant) ragnarokState.giants.get(0));
		}

		if (ragnarokState.isRoundEnded()) {
			legionAdapter.notifyDataSetChanged();
		}

		if (ragnarokState.hasChanges()) {
			rosterAdapter.notifyDataSetChanged();
			// The scroll is queued on the list so it runs after the list has handled the data
			// change and sees the new row count.
			rosterList.post(new Runnable() {
				@Override
				public void run() {
					rosterList.setSelection(rosterAdapter.getCount() - 1);
				}
			});
		}
		if (ragnarokState.isRunning()) {
			// Stopping the loop is left to the engine: once isRunning is false, no further tick is
			// posted.
			handler.postDelayed(this, 62);
		}
	}

	@Override
	public void onPause() {
		// Pending ticks are cleared so none runs while the fragment is paused.
		handler.removeCallbacks(this);
		super.onPause();
	}
}
