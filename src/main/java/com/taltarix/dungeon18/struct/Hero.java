/*
 * Public fields describing one hero, on top of the four stats inherited from Ability, with no
 * behaviour of their own.
 */
package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Skill;

import java.util.ArrayList;

/**
 * The hero of one dungeon or colosseum run, built by BaseFloor.createHero. Life, attack and
 * defense are capped by their max fields; speed is floored by minSpeed.
 */
public class Hero extends Ability {
	public HeroClass heroClass;
	/**
	 * The reference is final, but the skills in the list can still be added and removed.
	 */
	public final ArrayList<Skill> skills = new ArrayList<>();
	// Bit mask of Feats.
	public long feats;

	public int maxLife;
	public int maxAttack;
	public int maxDefense;
	public int minSpeed;

	public int keys;
	// Coins.
	public int gold;
	public int stars;
	// The skeleton king's currency.
	public int souls;

	public int exp;
	public int maxExp;
	public int level;
	// Colosseum round; 0 in the dungeon.
	public int round;
	// Length of a FRENZY: one attack is gained for every strike the hero's speed fits in it.
	public int time;
}
