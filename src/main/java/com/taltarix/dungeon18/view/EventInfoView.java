/*
 * Fills an event detail panel from a Mission. The top part is an event header with an icon, name,
 * help text, optional experience and a background set by the event type. Below it, the loot
 * section depends on mission.tier. With no item the whole section is hidden. With a hidden item,
 * only the image and an unknown name remain. Otherwise the item's name, its optional help and each
 * nonzero bonus row are shown.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.struct.Mission;

public class EventInfoView extends LinearLayout {
	private final ViewGroup event;
	private final LinearLayout loot;
	
	private final ImageView eventIcon;
	private final ItemImageView item;
	
	private final TextView lootKey;
	private final TextView lootCoin;
	private final TextView lootStar;
	private final TextView lootLife;
	private final TextView lootAttack;
	private final TextView lootDefense;
	private final TextView lootSpeed;

	private final TextView eventExp;
	private final TextView eventName;
	private final TextView eventHelp;
	private final TextView lootName;
	private final TextView lootHelp;

	public EventInfoView(Context context) {
		super(context);
		inflate(context, R.layout.event_info, this);
		
		event = (ViewGroup) findViewById(R.id.event);
		loot = (LinearLayout) findViewById(R.id.loot);
		
		eventIcon = (ImageView) findViewById(R.id.event_icon);
		item = (ItemImageView) findViewById(R.id.item);

		lootKey = (TextView) findViewById(R.id.loot_key);
		lootCoin = (TextView) findViewById(R.id.loot_coin);
		lootStar = (TextView) findViewById(R.id.loot_star);
		lootLife = (TextView) findViewById(R.id.loot_life);
		lootAttack = (TextView) findViewById(R.id.loot_attack);
		lootDefense = (TextView) findViewById(R.id.loot_defense);
		lootSpeed = (TextView) findViewById(R.id.loot_speed);
		
		eventExp = (TextView) findViewById(R.id.event_exp);

		eventName = (TextView) findViewById(R.id.event_name);
		eventHelp = (TextView) findViewById(R.id.event_help);
		lootName = (TextView) findViewById(R.id.loot_name);
		lootHelp = (TextView) findViewById(R.id.loot_help);
	}
	
	/**
	 * Keeps zero bonuses out of the list: 4 shows +4, -2 shows -2, and 0 sets the row to GONE so
	 * it takes no space.
	 */
	private void bindBonus(TextView view, int value) {
		if (value != 0) {
			view.setText(value > 0 ? "+" + value : Integer.toString(value));
			view.setVisibility(VISIBLE);
		} else {
			view.setVisibility(GONE);
		}
	}
	
	/**
	 * The mission holds display data: the event icon, the experience and the key, coin and star
	 * loot rows.
	 */
	public void setData(Mission mission) {
		eventIcon.setImageResource(mission.icon);
		eventName.setText(mission.type.nameRes);
		eventHelp.setText(mission.type.help);

		// Experience of zero or less hides the label instead of showing 0.
		if (mission.exp > 0) {
			eventExp.setText(Integer.toString(mission.exp));
			eventExp.setVisibility(View.VISIBLE);
		} else {
			eventExp.setVisibility(View.GONE);
		}

		event.setBackgroundResource(mission.type.background);
		// The loot section appears only when the mission has an item. While it is
		// hidden, the name reads as unknown, and help and every bonus row are GONE.
		if (Item.NONE != mission.tier) {
			// Hidden loot still binds the tier's image; only the flag passed with it differs.
			item.setItemResource(mission.tier, !mission.hidden);
			if (mission.hidden) {
				lootName.setText(R.string.unknown);
				lootHelp.setVisibility(View.GONE);
				lootKey.setVisibility(GONE);
				lootCoin.setVisibility(GONE);
				lootStar.setVisibility(GONE);
				lootLife.setVisibility(View.GONE);
				lootAttack.setVisibility(View.GONE);
				lootDefense.setVisibility(View.GONE);
				lootSpeed.setVisibility(View.GONE);
			} else {
				lootName.setText(mission.tier.nameRes);
				// A helpRes of 0 means the item has no help text, so the row is removed.
				if (mission.tier.helpRes != 0) {
					lootHelp.setText(mission.tier.helpRes);
					lootHelp.setVisibility(View.VISIBLE);
				} else {
					lootHelp.setVisibility(View.GONE);
				}
				// Keys, coins and stars come from the mission itself, while the four stat rows
				// come from the item's bonus.
				bindBonus(lootKey, mission.keys);
				bindBonus(lootCoin, mission.coins);
				bindBonus(lootStar, mission.stars);
				bindBonus(lootLife, mission.tier.bonus.life);
				bindBonus(lootAttack, mission.tier.bonus.attack);
				bindBonus(lootDefense, mission.tier.bonus.defense);
				bindBonus(lootSpeed, mission.tier.bonus.speed);
			}
			// The section is made visible only after all its children are set.
			loot.setVisibility(View.VISIBLE);
		} else {
			loot.setVisibility(View.GONE);
		}
	}
}
