package com.taltarix.dungeon18.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;

import java.nio.ByteBuffer;

public class Veteran extends Ability implements Parcelable, Comparable {
	public HeroClass kind;
	public Item equipment;
	public int rank;
	public int mastery;
	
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
		// The Parcel layout puts the Ability fields first and then kind, rank, equipment, mastery.
		// This differs from the ByteBuffer layout in write(), where kind comes before the Ability
		// fields.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.kind.id);
		dest.writeInt(this.rank);
		dest.writeInt(this.equipment.id);
		dest.writeInt(this.mastery);
	}
	
	private Veteran(Parcel source) {
		super(source);
		this.kind = HeroClass.fromId(source.readInt());
		this.rank = source.readInt();
		this.equipment = Item.fromId(source.readInt());
		this.mastery = source.readInt();
	}
	
	public Veteran() {}
	
	public Veteran(Hero hero) {
		this.copyFrom(hero);
		this.kind = hero.heroClass;
		this.rank = hero.round;
		// A veteran made from a hero starts with no equipment and mastery 0.
		this.equipment = Item.NONE;
	}
	
	/**
	 * Sorts by kind, then equipment, both ascending. Within those, higher hp comes first, and then
	 * higher rank.
	 */
	public int compareVeteran(Veteran other) {
		int compareJob = this.kind.compareTo(other.kind);
		if (0 != compareJob) {
			return compareJob;
		}
	
		int compareEquipment = this.equipment.compareTo(other.equipment);
		if (0 != compareEquipment) {
			return compareEquipment;
		}
	
		int compareValue = other.life - this.life;
		if (0 != compareValue) {
			return compareValue;
		}
		
		return other.rank - this.rank;
	}
	
	@Override
	public void write(ByteBuffer buffer) {
		// Byte layout is kind id, Ability fields, rank, equipment id, mastery. The ByteBuffer
		// constructor reads the same order.
		buffer.putInt(this.kind.id);
		super.write(buffer);
		buffer.putInt(this.rank);
		buffer.putInt(this.equipment.id);
		buffer.putInt(this.mastery);
	}
	
	@Override
	public int compareTo(Object another) {
		return compareVeteran((Veteran) another);
	}
	
	public Veteran(ByteBuffer buffer) {
		this.kind = HeroClass.fromId(buffer.getInt());
		super.read(buffer);
		this.rank = buffer.getInt();
		this.equipment = Item.fromId(buffer.getInt());
		this.mastery = buffer.getInt();
	}
}
