/*
 * Holds one hero class's saved progress: bit flags, stats, gold, a mastery list kept sorted by
 * item, and an item inventory kept sorted. The ByteBuffer constructor and write use one fixed
 * layout of int fields followed by two counted lists, so the two must change together. raiseStr,
 * raiseAgi and setExp only ever raise a value, setMastery only raises existing entries, and
 * addItem respects maxItems and each action's maxCount. Equality and ordering go by job alone.
 */
package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.Action;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class Character implements Comparable {
	public HeroClass job;
	private int flags;
	public int exp;
	public int rank;
	public int str;
	public int agi;
	public int vit;
	public int gold;
	public int fatigue;
	public int maxItems;
	public int score;
	public final ArrayList<EquipmentMastery> masteries;
	public final ArrayList<SortableEntry> items;

	public Character(){
		this.masteries = new ArrayList<EquipmentMastery>();
		this.items = new ArrayList<SortableEntry>();
	}
	
	public Character(HeroClass job) {
		this.masteries = new ArrayList<EquipmentMastery>();
		this.items = new ArrayList<SortableEntry>();

		this.job = job;
		this.flags = 0;
		this.exp = 0;
		this.str = 0;
		this.agi = 0;
		this.maxItems = 4;
	}
	
	public Character(ByteBuffer buffer) {
		this.masteries = new ArrayList<EquipmentMastery>();
		this.items = new ArrayList<SortableEntry>();

		// Field order must match write() exactly: job, flags, exp, str, agi, vit, maxItems, gold,
		// rank, fatigue, score.
		this.job = HeroClass.fromId(buffer.getInt());
		this.flags = buffer.getInt();
		this.exp = buffer.getInt();
		this.str = buffer.getInt();
		this.agi = buffer.getInt();
		this.vit = buffer.getInt();
		this.maxItems = buffer.getInt();
		this.gold = buffer.getInt();
		this.rank = buffer.getInt();
		this.fatigue = buffer.getInt();
		this.score = buffer.getInt();
		
		final int masteryCount = buffer.getInt();
		this.masteries.clear();
		for (int i = 0; i < masteryCount; i++) {
			// Java evaluates arguments left to right, so the item id is read before the level,
			// matching write().
			this.masteries.add(new EquipmentMastery(Item.fromId(buffer.getInt()), buffer.getInt()));
		}
		
		final int itemCount = buffer.getInt();
		this.items.clear();
		for (int i = 0; i < itemCount; i++) {
			this.items.add(new SortableEntry(Action.fromId(buffer.getInt()), buffer.getInt()));
		}
	}
	
	/**
	 * Orders by job only, so two characters with the same job compare as 0, the same test equals
	 * uses.
	 */
	public int compareCharacter(Character other) {
		return this.job.compareTo(other.job);
	}
	
	@Override
	public int compareTo(Object another) {
		return compareCharacter((Character) another);
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) return false;
		if (other == this) return true;
		if (!(other instanceof Character)) return false;
		
		return this.job.equals(((Character) other).job);
	}
	
	/**
	 * Sums stack counts rather than counting entries, e.g. entries with counts 2 and 1 give 3.
	 * addItem compares this total against maxItems.
	 */
	public int countItems() {
		int count = 0;
		for (SortableEntry item : this.items) {
			count += item.count;
		}
		
		return count;
	}
	
	/**
	 * true reads bit 0x04, which unlockColosseum sets. false reads bit 0x01, which unlock sets. Bit
	 * 0x02 from markGoldenWin is not read here.
	 */
	public boolean isUnlocked(boolean colosseum) {
		if (colosseum) {
			return (this.flags & 0x04) != 0;
		} else {
			return (this.flags & 0x01) != 0;
		}
	}
	
	public void unlock() {
		this.flags |= 0x01;
	}
	
	public void markGoldenWin() {
		this.flags |= 0x02;
	}
	
	public void unlockColosseum() {
		this.flags |= 0x04;
	}
	
	public void raiseStr(int value) {
		if (value > this.str) {
			this.str = value;
		}
	}
	
	public void raiseAgi(int value) {
		if (value > this.agi) {
			this.agi = value;
		}
	}
	
	public void setExp(int value) {
		if (value > this.exp) {
			this.exp = value;
		}
	}
	
	/**
	 * Returns -1 when there is no entry for that item, so callers can tell "none" apart from level
	 * 0.
	 */
	public int getMastery(Item type) {
		final int size = this.masteries.size();
		for (int i = 0; i < size; i++) {
			EquipmentMastery loot = this.masteries.get(i);
			if (loot.type == type) {
				return loot.level;
			}
		}
		
		return -1;
	}
	
	/**
	 * An existing entry is raised to min(level, 200) only if that is higher, e.g. 150 called with
	 * 250 becomes 200, and it is never lowered. Otherwise an entry is added only when the job's
	 * equipment list contains the type, and the list is re-sorted.
	 */
	public void setMastery(Item type, int level) {
		final int size = this.masteries.size();
		for (int i = 0; i < size; i++) {
			EquipmentMastery loot = this.masteries.get(i);
			if (loot.type == type) {
				level = Math.min(level, 200);
				if (loot.level < level) {
					loot.level = level;
				}
				
				return;
			}
		}
		
		// Types not in this job's equipment list leave the masteries unchanged.
		for (Item set : this.job.equipments) {
			if (set == type) {
				this.masteries.add(new EquipmentMastery(type, level));
				Collections.sort(this.masteries);
				break;
			}
		}
	}
	
	/**
	 * Out-of-range indexes are ignored. Takes one unit from the stack and removes the entry once
	 * its count reaches 0.
	 */
	public void removeItem(int index) {
		if (0 <= index && this.items.size() > index) {
			SortableEntry item = this.items.get(index);
			
			item.count--;
			if (0 >= item.count) {
				this.items.remove(index);
			}
		}
	}
	
	public void addItem(Action item) {
		final int capacity = this.maxItems;
		final int count = this.countItems();
		// The check uses total units, so a full inventory rejects even an action already stacked,
		// e.g. maxItems 4 with counts 3 and 1 rejects any add.
		if (capacity <= count) {
			return;
		}
		
		final int size = this.items.size();

		for (int i = 0; i < size; i++) {
			SortableEntry loot = this.items.get(i);
			if (loot.action == item) {
				loot.count++;
				// The stack is capped at the action's maxCount, and the call returns either way.
				if (loot.count > item.maxCount) {
					loot.count = item.maxCount;
				}
				
				return;
			}
		}
		
		// New actions start at 1 and the list is re-sorted so it stays in SortableEntry order.
		SortableEntry loot = new SortableEntry(item, 1);
		this.items.add(loot);
		Collections.sort(this.items);
	}

	/**
	 * Writes the layout the ByteBuffer constructor reads; each list is prefixed by its size, so an
	 * empty list writes only a 0.
	 */
	public void write(ByteBuffer buffer) {
		buffer.putInt(this.job.id);
		buffer.putInt(this.flags);
		buffer.putInt(this.exp);
		buffer.putInt(this.str);
		buffer.putInt(this.agi);
		buffer.putInt(this.vit);
		buffer.putInt(this.maxItems);
		buffer.putInt(this.gold);
		buffer.putInt(this.rank);
		buffer.putInt(this.fatigue);
		buffer.putInt(this.score);
		
		int size = this.masteries.size();
		buffer.putInt(size);
		if (size > 0) {
			for (EquipmentMastery mastery : this.masteries) {
				buffer.putInt(mastery.type.id);
				buffer.putInt(mastery.level);
			}
		}
		
		size = this.items.size();
		buffer.putInt(size);
		if (size > 0) {
			for (SortableEntry entry : this.items) {
				buffer.putInt(entry.action.id);
				buffer.putInt(entry.count);
			}
		}
	}
}
