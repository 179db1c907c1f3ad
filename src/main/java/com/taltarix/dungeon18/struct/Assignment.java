package com.taltarix.dungeon18.struct;

/**
 * Pairs a guarding unit with the percentage of damage it takes off. InRagnarok.buff holds one.
 */
public class Assignment {
	public InRagnarok unit;
	public int percent;
}
