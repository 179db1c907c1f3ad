/*
 * Pages through hero classes as TitleView headers, each bound to the Character that GameData holds
 * for that class, and creates a ProfileExpandableAdapter for the class at a given page. The class
 * list is fetched once in the constructor, while the character is looked up on every access.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.view.TitleView;

import java.util.ArrayList;

public class RankPagerAdapter extends android.support.v4.view.PagerAdapter {

	private final Context context;

	private final ArrayList<HeroClass> ranks;

	public RankPagerAdapter(Context context) {
		this.context = context;
		// Gives the same list as the two-argument constructor with showSoul false.
		ranks = GameData.getInstance().getRankHeroClasses();
	}

	public RankPagerAdapter(Context context, boolean showSoul) {
		this.context = context;
		ranks = showSoul ? GameData.getInstance().getSoulHeroClasses() : GameData
				.getInstance().getRankHeroClasses();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Character character = GameData.getInstance().getCharacter(
				ranks.get(position));
		TitleView view = new TitleView(context);
		// The view is also the page key and is matched by identity in isViewFromObject.
		view.setData(character);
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
		return ranks.size();
	}

	public BaseExpandableListAdapter createRankAdapter(int position) {
		return new ProfileExpandableAdapter(context, ranks.get(position));
	}
	
	public Character getRankEntry(int position){
		// Looks GameData up on each call rather than returning the Character bound to the page
		// view.
		return GameData.getInstance().getCharacter(ranks.get(position));
	}
}
