package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.EventType;
import com.taltarix.dungeon18.battle.Item;

public class Mission {
	public int icon;
	public int keys;
	public int exp;
	public int coins;
	public EventType type;
	public Item tier;
	public boolean hidden;
	public int stars;

	/**
	 * Restores per-run state only. The icon, exp and type are kept.
	 */
	public void reset() {
		this.tier = Item.NONE;
		this.stars = 0;
		this.hidden = true;
		this.keys = 0;
		this.coins = 0;
	}
}
