/*
 * Ability totals plus stars and coins from one event; reset zeroes all six, and toString prints
 * them as one comma-separated line prefixed "R:".
 */
package com.taltarix.dungeon18.struct;

public class EventResult extends Ability {
	public int stars;
	public int coins;

	@Override
	public void reset() {
		this.life = 0;
		this.attack = 0;
		this.defense = 0;
		this.speed = 0;
		
		this.stars = 0;
		this.coins = 0;
	}
	
	@Override
	public String toString() {
		// Coins are written before stars.
		return "R:" + life + "," + attack + "," + defense + "," + speed + "," + coins + "," + stars;
	}
}
