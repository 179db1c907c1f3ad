/*
 * A mutable holder for four int stats, with a ByteBuffer form and a Parcel form. Both forms use
 * the same life, attack, defense, speed order, so the readers and writers must change together.
 */
package com.taltarix.dungeon18.struct;

import android.os.Parcel;

import java.nio.ByteBuffer;

/**
 * The four fighting stats shared by heroes, events, veterans, scores and Ragnarok units. Speed is
 * the interval between two strikes, so lower is better.
 */
public class Ability {
	public int life;
	public int attack;
	public int defense;
	public int speed;

	public Ability() {}

	/**
	 * Copies through copyFrom, so only the four stats are taken from other.
	 */
	public Ability(Ability other) {
		copyFrom(other);
	}

	/**
	 * Reads the four stats in the order writeToParcel writes them.
	 */
	public Ability(Parcel source) {
		this.life = source.readInt();
		this.attack = source.readInt();
		this.defense = source.readInt();
		this.speed = source.readInt();
	}

	/**
	 * Copies the four stats only; fields of subclasses stay as they are.
	 */
	public void copyFrom(Ability other) {
		this.life = other.life;
		this.attack = other.attack;
		this.defense = other.defense;
		this.speed = other.speed;
	}

	/**
	 * Writes 16 bytes starting at the buffer's position. read consumes the same 16 bytes, so a
	 * reader must be positioned where write started.
	 */
	public void write(ByteBuffer buffer) {
		buffer.putInt(this.life);
		buffer.putInt(this.attack);
		buffer.putInt(this.defense);
		buffer.putInt(this.speed);
	}

	public void read(ByteBuffer buffer) {
		this.life = buffer.getInt();
		this.attack = buffer.getInt();
		this.defense = buffer.getInt();
		this.speed = buffer.getInt();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.life);
		dest.writeInt(this.attack);
		dest.writeInt(this.defense);
		dest.writeInt(this.speed);
	}

	/**
	 * Zeroes only the four stats. Subclass fields are left as they are.
	 */
	public void reset() {
		this.life = 0;
		this.attack = 0;
		this.defense = 0;
		this.speed = 0;
	}
}
