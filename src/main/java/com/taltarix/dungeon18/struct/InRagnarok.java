package com.taltarix.dungeon18.struct;

/**
 * Battle state shared by Giant and Legion. Every field starts at its Java default.
 */
public class InRagnarok extends Ability {
	public Assignment buff;
	public Card element;
	public int level;
	public int startLevel;
	public int endLevel;
	public int attack;
	public int maxHp;
	public boolean ready;
}
