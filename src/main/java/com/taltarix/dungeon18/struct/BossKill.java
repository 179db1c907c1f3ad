/*
 * Immutable record of an event type with a level and a count, passed between Android components as
 * a Parcelable. writeToParcel writes the type id, level and count as three ints, and the private
 * Parcel constructor reads them back in that same order, turning the id back into a type through
 * EventType.fromId.
 */
package com.taltarix.dungeon18.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltarix.dungeon18.battle.EventType;

public final class BossKill implements Parcelable {
	public final EventType type;
	public final int level;
	public final int count;
	
	public static final Creator<BossKill> CREATOR = new Creator<BossKill>() {
		@Override
		public BossKill createFromParcel(Parcel source) {
			return new BossKill(source);
		}

		@Override
		public BossKill[] newArray(int size) {
			return new BossKill[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type is stored by its id, so type must be non-null when parceling.
		dest.writeInt(this.type.id);
		dest.writeInt(this.level);
		dest.writeInt(this.count);
	}
	
	private BossKill(Parcel source) {
		this.type = EventType.fromId(source.readInt());
		this.level = source.readInt();
		this.count = source.readInt();
	}
	
	public BossKill(EventType type, int level, int count) {
		this.type = type;
		this.level = level;
		this.count = count;
	}
}
