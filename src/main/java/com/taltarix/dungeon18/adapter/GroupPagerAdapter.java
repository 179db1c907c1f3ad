/*
 * Pages through the GiantRace floors fetched from GameData once at construction, showing a
 * TitleView header for each. For the floor at a given page it builds a HeroDetailAdapter, so a
 * detail list can follow the pager position.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.view.TitleView;

import java.util.ArrayList;

public class GroupPagerAdapter extends android.support.v4.view.PagerAdapter {

	private final Context context;
	private final ArrayList<GiantRace> groups;

	public GroupPagerAdapter(Context context) {
		this.context = context;
		groups = GameData.getInstance().getProfileFloors();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GiantRace entry = groups.get(position);
		TitleView view = new TitleView(context);
		view.setTitle(entry.iconRes, entry.nameRes, R.drawable.btn_zako);
		// The view itself serves as the page key, which is why isViewFromObject compares by
		// identity and destroyItem removes the object as a view.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	public BaseExpandableListAdapter createGroupAdapter(int position) {
		return new HeroDetailAdapter(context, groups.get(position));
	}
}
