package com.taltarix.dungeon18.struct;

/**
 * One row of the battle log: resource ids and a turn number, all 0 until set.
 */
public class Stats {
	public int icon;
	public int portrait;
	public int message;
	public int background;
	public int turn;
}
