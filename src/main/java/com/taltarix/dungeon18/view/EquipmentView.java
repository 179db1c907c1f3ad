/*
 * Shows an item's image, name and four stat rows. For an ordinary item, each row carries its
 * signed bonus and rows with a zero bonus are hidden. For the ring that matches a row, that row
 * shows a fixed label instead.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Item;

public class EquipmentView extends LinearLayout {
	private final ItemImageView item;
	private final TextView name;
	private final TextView life;
	private final TextView attack;
	private final TextView defense;
	private final TextView speed;

	public EquipmentView(Context context) {
		super(context);
		inflate(context, R.layout.equipment, this);
		item = (ItemImageView) findViewById(R.id.item);
		name = (TextView) findViewById(R.id.name);
		life = (TextView) findViewById(R.id.life);
		attack = (TextView) findViewById(R.id.attack);
		defense = (TextView) findViewById(R.id.defense);
		speed = (TextView) findViewById(R.id.speed);
	}
	
	private String formatBonus(int bonus) {
		if (bonus > 0) {
			return "+" + bonus;
		} else {
			return Integer.toString(bonus);
		}
	}
	
	/**
	 * The attack ring shows +10% on the attack row, while an item with an attack bonus of 3 shows
	 * +3 there. Any non-ring row whose bonus is 0 is set to GONE. Text and visibility are both set
	 * on every call, so a reused view keeps no stale row.
	 */
	private void bindStat(TextView view, Item item, Item reference, String name, int bonus) {
		view.setText(!item.equals(reference) ? formatBonus(bonus) : name);
		view.setVisibility((bonus == 0 && !item.equals(reference)) ? View.GONE : View.VISIBLE);
	}
	
	public void setData(Item item) {
		this.item.setItemResource(item, true);
		this.name.setText(item.nameRes);
		bindStat(this.life, item, Item.RING_OF_LIFE, "=999", item.bonus.life);
		bindStat(this.attack, item, Item.RING_OF_ATTACK, "+10%", item.bonus.attack);
		bindStat(this.defense, item, Item.RING_OF_DEFENSE, "+10%", item.bonus.defense);
		bindStat(this.speed, item, Item.RING_OF_SPEED, "-50%", item.bonus.speed);
	}
}
