/*
 * Pairs an item type with a mastery level, parcelable and sortable by item type. writeToParcel
 * writes the type id then the level, and the private Parcel constructor reads them in that order.
 * Character keeps a sorted list of these and raises level in place, so level is not final.
 */
package com.taltarix.dungeon18.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltarix.dungeon18.battle.Item;

public class EquipmentMastery implements Parcelable, Comparable {
	public final Item type;
	public int level;
	
	public static final Creator<EquipmentMastery> CREATOR = new Creator<EquipmentMastery>() {
		@Override
		public EquipmentMastery createFromParcel(Parcel source) {
			return new EquipmentMastery(source);
		}

		@Override
		public EquipmentMastery[] newArray(int size) {
			return new EquipmentMastery[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type.id);
		dest.writeInt(this.level);
	}
	
	private EquipmentMastery(Parcel source) {
		this.type = Item.fromId(source.readInt());
		this.level = source.readInt();
	}
	
	public EquipmentMastery(Item type, int level) {
		this.type = type;
		this.level = level;
	}

	/**
	 * Ignores level, so two entries for the same type compare as 0.
	 */
	public int compareType(EquipmentMastery other) {
		return this.type.compareTo(other.type);
	}
	
	@Override
	public int compareTo(Object o) {
		return compareType((EquipmentMastery) o);
	}
}
