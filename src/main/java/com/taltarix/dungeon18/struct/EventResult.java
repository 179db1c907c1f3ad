package com.taltarix.dungeon18.struct;

public class EventResult extends Ability {
	public int gold;
	public int exp;

	/**
	 * Only these six fields are cleared. Other Ability fields keep their values.
	 */
	@Override
	public void reset() {
		this.hp = 0;
		this.damage = 0;
		this.guard = 0;
		this.luck = 0;
		
		this.gold = 0;
		this.exp = 0;
	}
	
	@Override
	public String toString() {
		// Exp is written before gold.
		return "R:" + hp + "," + damage + "," + guard + "," + luck + "," + exp + "," + gold;
	}
}
