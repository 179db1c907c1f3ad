package com.taltarix.dungeon18.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;

import java.nio.ByteBuffer;

public class Veteran extends Ability implements Parcelable, Comparable {
	public HeroClass kind;
	public Item element;
	public int rank;
	public int score;
	
	public static final Parcelable.Creator<Veteran> CREATOR = new Parcelable.Creator<Veteran>() {
		@Override
		public Veteran createFromParcel(Parcel source) {
			return new Veteran(source);
		}

		@Override
		public Veteran[] newArray(int size) {
			return new Veteran[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel layout puts the Ability fields first and then kind, rank, element, score.
		// This differs from the ByteBuffer layout in write(), where kind comes before the Ability
		// fields.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.kind.id);
		dest.writeInt(this.rank);
		dest.writeInt(this.element.id);
		dest.writeInt(this.score);
	}
	
	private Veteran(Parcel source) {
		super(source);
		this.kind = HeroClass.fromId(source.readInt());
		this.rank = source.readInt();
		this.element = Item.fromId(source.readInt());
		this.score = source.readInt();
	}
	
	public Veteran() {}
	
	public Veteran(Hero hero) {
		this.copyFrom(hero);
		this.kind = hero.heroClass;
		this.rank = hero.round;
		// A veteran made from a hero starts with no element and score 0.
		this.element = Item.NONE;
	}
	
	/**
	 * Sorts by kind, then element, both ascending. Within those, higher hp comes first, and then
	 * higher rank.
	 */
	public int compareVeteran(Veteran other) {
		int compareJob = this.kind.compareTo(other.kind);
		if (0 != compareJob) {
			return compareJob;
		}
	
		int compareElement = this.element.compareTo(other.element);
		if (0 != compareElement) {
			return compareElement;
		}
	
		int compareValue = other.life - this.life;
		if (0 != compareValue) {
			return compareValue;
		}
		
		return other.rank - this.rank;
	}
	
	@Override
	public void write(ByteBuffer buffer) {
		// Byte layout is kind id, Ability fields, rank, element id, score. The ByteBuffer
		// constructor reads the same order.
		buffer.putInt(this.kind.id);
		super.write(buffer);
		buffer.putInt(this.rank);
		buffer.putInt(this.element.id);
		buffer.putInt(this.score);
	}
	
	@Override
	public int compareTo(Object another) {
		return compareVeteran((Veteran) another);
	}
	
	public Veteran(ByteBuffer buffer) {
		this.kind = HeroClass.fromId(buffer.getInt());
		super.read(buffer);
		this.rank = buffer.getInt();
		this.element = Item.fromId(buffer.getInt());
		this.score = buffer.getInt();
	}
}
