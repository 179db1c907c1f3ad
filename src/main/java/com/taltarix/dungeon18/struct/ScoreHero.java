/*
 * A score record for one hero run: the Ability stats plus hero class, floor, turn and a long
 * score. write puts the class id first, then the Ability fields through super.write, then floor,
 * turn and score, and the ByteBuffer constructor reads the same order. Sorting puts more turns
 * first, then more life, then the lower score.
 */
package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.HeroClass;

import java.nio.ByteBuffer;

public class ScoreHero extends Ability implements Comparable {
	public HeroClass kind;
	public int floor;
	public int turn;
	public long score;
	// Read by equals only. Nothing sets them, so they stay 0 and never tell two scores apart.
	public int guard;
	public int luck;
	
	public int compareScore(ScoreHero other) {
		// Example: turns 5 and 3 give other.turn - this.turn = 3 - 5 = -2, so the 5-turn record
		// sorts first; equal turns fall to life the same way.
		if (other.turn == this.turn) {
			if (other.life == this.life) {
				// The long score is compared rather than subtracted, so a difference too large for
				// an int cannot break the order.
				return (this.score < other.score)
						? -1
						: (this.score > other.score)
								? 1
								: 0;
			}
			
			return other.life - this.life;
		}
		
		return other.turn - this.turn;
	}
	
	@Override
	public void write(ByteBuffer buffer) {
		buffer.putInt(this.kind.id);
		super.write(buffer);
		buffer.putInt(this.floor);
		buffer.putInt(this.turn);
		buffer.putLong(this.score);
	}
	
	@Override
	public int compareTo(Object another) {
		return compareScore((ScoreHero) another);
	}
	
	public ScoreHero() {}
	
	public ScoreHero(ByteBuffer buffer) {
		this.kind = HeroClass.fromId(buffer.getInt());
		super.read(buffer);
		this.floor = buffer.getInt();
		this.turn = buffer.getInt();
		this.score = buffer.getLong();
	}
	
	/**
	 * Copies the hero's stats, records its level as the floor, and starts the score at 0.
	 */
	public ScoreHero(Hero hero, int turn) {
		this.copyFrom(hero);
		this.kind = hero.heroClass;
		this.floor = hero.level;
		this.turn = turn;
		this.score = 0;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == null) return false;
		if (other == this) return true;
		if (!(other instanceof ScoreHero)) return false;
		
		ScoreHero o = (ScoreHero) other;
		if (this.kind != o.kind) return false;
		if (this.turn != o.turn) return false;
		if (this.life != o.life) return false;
		if (this.attack != o.attack) return false;
		if (this.defense != o.defense) return false;
		if (this.speed != o.speed) return false;
		if (this.guard != o.guard) return false;
		if (this.luck != o.luck) return false;
		if (this.floor != o.floor) return false;
		if (this.score != o.score) return false;
		
		return true;
	}
}
