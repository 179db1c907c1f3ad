/*
 * Supplies the fragments of a ViewPager, here a single explore fragment, and forwards a
 * BluetoothClient to whichever fragments implement the nested Listener interface.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.os.Message;

import com.taltarix.dungeon18.bluetooth.BluetoothClient;
import com.taltarix.dungeon18.fragment.ExploreFragment;

import java.util.ArrayList;
import java.util.List;

public class DungeonPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	/**
	 * Contract for fragments that need the Bluetooth client or messages routed to them.
	 */
	public interface Listener {

		void onClient(BluetoothClient client);

		void onMessage(Message msg);
	}

	private final List<android.support.v4.app.Fragment> fragments;

	private final ArrayList<String> titles;

	public DungeonPagerAdapter(android.support.v4.app.FragmentManager fm, Context context) {
		super(fm);
		fragments = new ArrayList<android.support.v4.app.Fragment>();
		titles = new ArrayList<String>();

		fragments.add(ExploreFragment.newInstance());
		titles.add("ExploreDungeon");
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void dispatchEvent(BluetoothClient client) {
		// Fragments that do not implement Listener are skipped without error.
		for (android.support.v4.app.Fragment fragment : fragments) {
			if (fragment instanceof Listener) {
				((Listener) fragment).onClient(client);
			}
		}
	}

	public Listener getListener(int index) {
		// Throws ClassCastException if the fragment at index does not implement Listener, and
		// IndexOutOfBoundsException past the last fragment.
		return (Listener) fragments.get(index);
	}
}
