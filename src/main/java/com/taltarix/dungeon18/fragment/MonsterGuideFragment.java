/*
 * Shows one grid whose cells come from a GiftItemAdapter built with the host activity; the
 * fragment holds no fields and builds a new adapter each time its view is created.
 */
package com.taltarix.dungeon18.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.GiftItemAdapter;

public class MonsterGuideFragment extends Fragment {
	public static MonsterGuideFragment newInstance() {
		return new MonsterGuideFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.monster_guide, container, false);
		((GridView) view.findViewById(R.id.grid)).setAdapter(new GiftItemAdapter(requireActivity()));
		return view;
	}
}
