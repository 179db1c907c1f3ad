/*
 * Shows a single list whose rows come from a ScoreHeroAdapter built with the host activity; the
 * fragment keeps no state of its own and rebuilds the adapter each time its view is created.
 */
package com.taltarix.dungeon18.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.ScoreHeroAdapter;

public class LeaderboardFragment extends Fragment {
	public static LeaderboardFragment newInstance() {
		return new LeaderboardFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.leaderboard, container, false);
		((ListView) view.findViewById(R.id.list)).setAdapter(new ScoreHeroAdapter(requireActivity()));
		return view;
	}
}
