package com.taltarix.dungeon18.struct;

/**
 * Plain holder of five stat values, all 0 until set.
 */
public class Stats {
	public int hp;
	public int attack;
	public int defense;
	public int luck;
	public int speed;
}
