package com.taltarix.dungeon18.struct;

/**
 * Pairs a battle unit with a slot index. InRagnarok.buff holds one.
 */
public class Assignment {
	public InRagnarok unit;
	public int slot;
}
