package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.EventType;
import com.taltarix.dungeon18.battle.Item;

public class Mission {
	public int id;
	public int stage;
	public int count;
	public int level;
	public EventType type;
	public Item tier;
	public boolean active;
	public int turns;

	/**
	 * Restores per-run state only. The id, count and type are kept.
	 */
	public void reset() {
		this.tier = Item.NONE;
		this.turns = 0;
		this.active = true;
		this.stage = 0;
		this.level = 0;
	}
}
