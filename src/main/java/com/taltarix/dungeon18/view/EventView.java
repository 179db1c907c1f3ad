/*
 * Renders one event tile: its icon and optional power, a cost icon and amount chosen by cost type,
 * and the item image with an optional count. An ability panel is shown for ability events, or for
 * item events with a real tier. bindEvent records the kind's background but does not apply it.
 * setEnabled later applies that background when enabled, or a disabled drawable otherwise, so
 * bindEvent must run before setEnabled(true).
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.struct.Event;

import java.util.Locale;

public class EventView extends RelativeLayout {
	/**
	 * Stays zero until bindEvent runs, so setEnabled(true) before then passes 0 to
	 * setBackgroundResource, which clears the background.
	 */
	private int backgroundRes;
	
	private final AbilityView abilityView;
	
	private final ImageView icon;
	private final TextView level;
	private final ImageView costIcon;
	private final TextView costCount;
	private final ItemImageView itemIcon;
	private final TextView itemCount;
	
	/**
	 * These colors are resolved once in the constructor, so each bind only applies them.
	 */
	private final int rareColor;
	private final int damageColor;
	private final int lifeColor;

	public EventView(Context context) {
		super(context);
		inflate(context, R.layout.event, this);
		
		abilityView= (AbilityView) findViewById(R.id.sub);
		
		icon = (ImageView) findViewById(R.id.icon);
		level = (TextView) findViewById(R.id.level);
		costIcon = (ImageView) findViewById(R.id.cost_icon);
		costCount = (TextView) findViewById(R.id.cost_count);
		itemIcon = (ItemImageView) findViewById(R.id.item_icon);
		itemCount = (TextView) findViewById(R.id.item_count);
		
		rareColor = ContextCompat.getColor(context, R.color.rare);
		damageColor = ContextCompat.getColor(context, R.color.damage);
		lifeColor = ContextCompat.getColor(context, R.color.life);
	}
	
	public void bindEvent(Event event, boolean actual) {
		icon.setImageResource(event.getIcon());
		// The level label is hidden first and shown again only for kinds that show power, so a
		// reused tile never keeps an old power.
		level.setVisibility(GONE);
		if (event.kind.showsPower()) {
			level.setText(Integer.toString(event.power));
			level.setVisibility(VISIBLE);
		}

		// costType picks the cost icon and cost holds the amount. Values of costType other than 0, 1,
		// 2, 4 and 5 leave the cost views unchanged.
		switch (event.costType) {
		case 0:
			costIcon.setImageResource(R.drawable.win);
			costCount.setText("");
			break;
		case 1:
			costIcon.setImageResource(R.drawable.item_key);
			costCount.setText("");
			break;
		case 2:
			costIcon.setImageResource(R.drawable.item_copper_coin);
			costCount.setTextColor(rareColor);
			// Locale.US keeps the digits in ASCII whatever the device language is.
			costCount.setText(String.format(Locale.US, "%d", event.cost));
			break;
		case 5:
			costIcon.setImageResource(R.drawable.lose);
			costCount.setText("");
			break;
		case 4:
			// a negative cost heals instead of damaging
			if (event.cost < 0) {
				costIcon.setImageResource(R.drawable.icon32_life);
				costCount.setTextColor(lifeColor);
				// A cost of -7 shows as "+7" with the life icon.
				costCount.setText("+" + -event.cost);
			} else {
				costIcon.setImageResource(R.drawable.icon32_damage);
				costCount.setTextColor(damageColor);
				// A cost of 12 shows as 12 in the damage color.
				costCount.setText(String.format(Locale.US, "%d", event.cost));
			}
			break;
		}
		itemIcon.setItemResource(event.tier, event.kind.hasItem());
		// An amount of zero or less shows no count.
		itemCount.setText(event.amount > 0 ? "" + event.amount : "");
		
		if (event.kind.showsAbility()) {
			abilityView.setData(event);
			abilityView.setVisibility(View.VISIBLE);
		} else if (event.kind.hasItem() && Item.NONE != event.tier) {
			abilityView.setDataWithEquipment(event.tier.bonus, event.tier);
			abilityView.setVisibility(View.VISIBLE);
		} else {
			abilityView.setVisibility(View.GONE);
		}
		
		backgroundRes = event.kind.background;
	}

	public void setData(Event event) {
		bindEvent(event, false);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		setBackgroundResource(enabled ? backgroundRes : R.drawable.btn_disable);
	}
}
