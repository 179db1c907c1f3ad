/*
 * Lists hero classes as PreviewView rows in one of two modes fixed at construction. Rank mode
 * shows experience and the character's str value with a rank icon and color. Soul mode shows zero
 * experience and the agi value with a soul icon and the round color.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.view.PreviewView;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {

	private final Context context;

	private final ArrayList<HeroClass> entries;

	private final boolean soulMode;

	private final int roundColor, rankColor;

	public RankAdapter(Context context, boolean showSoul) {
		this.context = context;
		this.soulMode = showSoul;
		// Unlocks are checked first, so the class list fetched next is taken after that update.
		GameData.getInstance().checkUnlocks();
		entries = GameData.getInstance().getHeroClasses(showSoul);
		rankColor = context.getResources().getColor(R.color.rank);
		roundColor = context.getResources().getColor(R.color.round);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreviewView view = (PreviewView) convertView;
		if (view == null) {
			view = new PreviewView(context);
		}

		HeroClass entry = entries.get(position);
		// The character is looked up on every bind, so rows show its current values.
		Character character = GameData.getInstance().getCharacter(entry);

		// Each soulMode ternary swaps one argument; all four must change together to keep the
		// icon, value and color matched.
		view.showFull(character.job.icon, character.job.nameRes, character.job.descriptionRes,
				character.job.getListBackgroundRes(), soulMode ? 0 : character.exp,
				soulMode ? R.drawable.cost_soul : R.drawable.icon16_rank,
				soulMode ? character.agi : character.str, soulMode ? roundColor
						: rankColor);

		return view;
	}

}
