package com.taltarix.dungeon18.struct;

/**
 * Battle state shared by Giant and Legion. Every field starts at its Java default.
 */
public class InRagnarok extends Ability {
	public Assignment buff;
	public Card action;
	public int actionCountdown;
	public int maxLife;
	public int lastLife;
	public int background;
	public int maxHp;
	public boolean ready;
	// The unit's icon in the battle log.
	public int icon;
	public int period;

	/**
	 * BattleEngine reads defense as the attack, speed as the defense and period as the speed (the
	 * attack interval, floored at 4 as its effects floor it), so the copied stats move up one field.
	 */
	void shiftStats() {
		this.period = Math.max(4, this.speed);
		this.speed = this.defense;
		this.defense = super.attack;
	}
}
