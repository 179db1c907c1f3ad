/*
 * Shows the end-of-run summary. newInstance packs the win flag and the boss kills into the
 * fragment's arguments. onCreateView reads them back to total the score, fill the title bar, label
 * the done button and list the kills. A click on that button is passed to the host activity
 * through OnDoneCallback, so onAttach must have succeeded before onClick can work.
 */
package com.taltarix.dungeon18.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.BossKillAdapter;
import com.taltarix.dungeon18.struct.BossKill;
import com.taltarix.dungeon18.view.TitleBarView;

import java.util.ArrayList;

public class SummaryFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

	/**
	 * The keys "isWin" and "killList" must match the ones read back in onCreateView.
	 */
	public static SummaryFragment newInstance(boolean pWin, ArrayList<BossKill> pKillList) {
		Bundle args = new Bundle();
		args.putBoolean("isWin", pWin);
		args.putParcelableArrayList("killList", pKillList);

		SummaryFragment fragment = new SummaryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Set in onAttach from the host context; the host must implement OnDoneCallback or attaching
	 * fails.
	 */
	private OnDoneCallback callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.summary, container, false);

		int score = 0;
		boolean isWin = false;
		ArrayList<BossKill> killList = null;

		// When getArguments() returns null, the screen shows a loss, a score of 0 and no kills.
		if (getArguments() != null) {
			isWin = getArguments().getBoolean("isWin");
			killList = getArguments().getParcelableArrayList("killList");
		}

		// The score is the sum of each kill's level, e.g. kills at levels 3 and 5 give 8; a null
		// list leaves it at 0.
		if (killList != null) {
			for (BossKill boss : killList) {
				score += boss.level;
			}
		}

		((TitleBarView) rootView.findViewById(R.id.title_bar)).showTitleWithColor(
				R.drawable.blockee_fairy,
				R.string.score,
				R.drawable.icon32_rank,
				requireActivity().getResources().getColor(R.color.rank),
				score,
				R.drawable.bg_fairy);

		Button doneButton = (Button) rootView.findViewById(R.id.done);
		// Only the button label differs between a win and a loss.
		doneButton.setText(getResources().getString(isWin ? R.string.win : R.string.lose));
		doneButton.setOnClickListener(this);

		ListView bossListView = (ListView) rootView.findViewById(R.id.list);
		bossListView.setAdapter(new BossKillAdapter(requireActivity(), killList));

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			callback = (OnDoneCallback) context;
		} catch (ClassCastException e) {
			// Rethrown with the host's description, so the failing activity shows in the message.
			throw new ClassCastException(context.toString() + " must implement IOnDoneCallback.");
		}
	}

	@Override
	public void onClick(View v) {
		callback.onDone();
	}
}
