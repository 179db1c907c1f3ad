/*
 * Builds a screen with a title bar, a ViewPager and an expandable list under it, where one boolean
 * argument picks the title art and which kind of pager adapter is used. When a page is selected,
 * the fragment asks the pager adapter for a list adapter for that page. It installs that adapter
 * in the list and expands every group. onCreateView calls onPageSelected(0) itself, so the first
 * page's groups show before any swipe. groupList must be assigned before that call.
 */
package com.taltarix.dungeon18.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.GroupPagerAdapter;
import com.taltarix.dungeon18.adapter.RankPagerAdapter;
import com.taltarix.dungeon18.view.TitleBarView;

public class AlbumFragment extends Fragment implements ViewPager.OnPageChangeListener {
	private boolean isHero;
	private ExpandableListView groupList;
	private PagerAdapter pagerAdapter;

	/**
	 * Stores the flag under the "isHero" key, which onCreateView reads back.
	 */
	public static AlbumFragment newInstance(boolean isHero) {
		Bundle args = new Bundle();
		args.putBoolean("isHero", isHero);
		AlbumFragment fragment = new AlbumFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.album, container, false);
		// With no arguments, or no "isHero" key in them, the flag falls back to true.
		if (getArguments() != null) {
			isHero = getArguments().getBoolean("isHero", true);
		} else {
			isHero = true;
		}

		int resId;
		int titleResId;
		int bgId;
		if (isHero) {
			resId = R.drawable.blockee_fairy;
			titleResId = R.string.fairy;
			bgId = R.drawable.bg_fairy;
		} else {
			resId = R.drawable.blockee_valkyrie;
			titleResId = R.string.valkyrie;
			bgId = R.drawable.bg_boss;
		}
		((TitleBarView) view.findViewById(R.id.title_bar)).showTitle(resId, titleResId, 0, bgId);

		// The adapter type follows isHero. onPageSelected(int) casts on the same flag, so the two must stay in
		// step.
		pagerAdapter = isHero ? new RankPagerAdapter(requireActivity()) : new GroupPagerAdapter(requireActivity());

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin));
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);

		groupList = (ExpandableListView) view.findViewById(R.id.list);
		// The first page's list is filled here directly rather than through a swipe; groupList
		// must already be set or onPageSelected would fail on null.
		onPageSelected(0);

		return view;
	}

	// fills the list below the pager with the groups of the given page, all expanded
	@Override
	public void onPageSelected(int pos) {
		BaseExpandableListAdapter adapter;
		if (isHero) {
			adapter = ((RankPagerAdapter) pagerAdapter).createRankAdapter(pos);
		} else {
			adapter = ((GroupPagerAdapter) pagerAdapter).createGroupAdapter(pos);
		}
		groupList.setAdapter(adapter);
		// Expands groups 0 to count-1; an adapter with no groups leaves the list empty and skips
		// the loop.
		for (int i = 0; i < adapter.getGroupCount(); ++i) {
			groupList.expandGroup(i);
		}
	}

	/**
	 * Left empty: only page selection changes what the list shows.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
}
