/*
 * An event type paired with a count, ordered by type then count, with equals and hashCode agreeing
 * with that order. It is stored as two ints in a ByteBuffer, type id then count, and the
 * ByteBuffer constructor reads them back in that order.
 */
package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.EventType;

import java.nio.ByteBuffer;

public class Placement implements Comparable {
	public EventType type;
	public int count;
	
	public Placement() {}
	
	public Placement(EventType type, int count) {
		this.type = type;
		this.count = count;
	}
	
	public int comparePlacement(Placement other) {
		int compareType = this.type.compareTo(other.type);
		if (0 == compareType) {
			// Ties on type fall back to count, e.g. counts 3 and 5 give -2, so lower counts sort
			// first.
			return this.count - other.count;
		}
		
		return compareType;
	}
	
	@Override
	public int compareTo(Object another) {
		return comparePlacement((Placement) another);
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == null) return false;
		if (other == this) return true;
		if (!(other instanceof Placement)) return false;
		
		return this.comparePlacement((Placement) other) == 0;
	}
	
	@Override
	public int hashCode() {
		// Combines the same two fields equals compares, so equal placements hash alike.
		return 31 * this.type.hashCode() + this.count;
	}
	
	public Placement(ByteBuffer buffer) {
		this.type = EventType.fromId(buffer.getInt());
		this.count = buffer.getInt();
	}

	public void write(ByteBuffer buffer) {
		buffer.putInt(this.type.id);
		buffer.putInt(this.count);
	}
}
