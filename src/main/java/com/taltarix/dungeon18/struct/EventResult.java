package com.taltarix.dungeon18.struct;

public class EventResult extends Ability {
	public int gold;
	public int exp;

	/**
	 * Only these six fields are cleared. Other Ability fields keep their values.
	 */
	@Override
	public void reset() {
		this.life = 0;
		this.attack = 0;
		this.defense = 0;
		this.speed = 0;
		
		this.gold = 0;
		this.exp = 0;
	}
	
	@Override
	public String toString() {
		// Exp is written before gold.
		return "R:" + life + "," + attack + "," + defense + "," + speed + "," + exp + "," + gold;
	}
}
