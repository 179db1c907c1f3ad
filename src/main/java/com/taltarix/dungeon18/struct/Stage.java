/*
 * Saved state of one floor: progress percent, bit flags, best stars, visit count, a sorted list of
 * collected cards and encounter counts. Bit 0x01 marks it cleared, and bits 0x100 to 0x800 reveal
 * life, attack, defense and speed; addProgress sets these reveal bits at random as progress
 * reaches 10, 30, 60 and 100. The ByteBuffer constructor and write share one layout and must
 * change together. Equality and ordering go by floor alone.
 */
package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.Action;
import com.taltarix.dungeon18.battle.Actor;
import com.taltarix.dungeon18.battle.GiantRace;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public final class Stage implements Comparable {
	public final GiantRace floor;
	public int progress;
	private int flags;
	public int stars;
	public int visits;
	public final ArrayList<Actor> cards;
	public final ArrayList<SortableEntry> encounters;

	public Stage(GiantRace floor) {
		this.floor = floor;
		this.cards = new ArrayList<>();
		this.encounters = new ArrayList<>();
	}
	
	public Stage(ByteBuffer buffer) {
		this.cards = new ArrayList<>();
		this.encounters = new ArrayList<>();
		
		this.floor = GiantRace.fromId(buffer.getInt());
		this.progress = buffer.getInt();
		this.flags = buffer.getInt();
		this.stars = buffer.getInt();
		this.visits = buffer.getInt();
		
		final int cardCount = buffer.getInt();
		this.cards.clear();
		for (int i = 0; i < cardCount; i++) {
			this.cards.add(Actor.fromId(buffer.getInt()));
		}
		
		final int encounterCount = buffer.getInt();
		this.encounters.clear();
		for (int i = 0; i < encounterCount; i++) {
			this.encounters.add(new SortableEntry(Action.fromId(buffer.getInt()), buffer.getInt()));
		}
	}
	
	public int compareStage(Stage other) {
		return this.floor.compareTo(other.floor);
	}
	
	public void setStars(int stars) {
		// Keeps the best value below 999; e.g. 5 then 3 leaves 5, and any value of 999 or more is
		// ignored.
		if (999 > stars && this.stars < stars) {
			this.stars = stars;
		}
	}
	
	/**
	 * Stacks like Character.addItem but with no capacity check: a known monster's count rises up
	 * to its maxCount, and a new one starts at 1 in a re-sorted list.
	 */
	public void recordEncounter(Action monster) {
		final int size = this.encounters.size();
		for (int i = 0; i < size; i++) {
			SortableEntry loot = this.encounters.get(i);
			if (loot.action == monster) {
				loot.count++;

				if (loot.count > monster.maxCount) {
					loot.count = monster.maxCount;
				}
				
				return;
			}
		}
		
		SortableEntry loot = new SortableEntry(monster, 1);
		this.encounters.add(loot);
		Collections.sort(this.encounters);
	}
	
	public void addCard(Actor card) {
		// Duplicates are dropped so each card appears once, and the list stays sorted.
		if (!this.cards.contains(card)) {
			this.cards.add(card);
			Collections.sort(this.cards);
		}
	}
	
	public void write(ByteBuffer buffer) {
		buffer.putInt(this.floor.id);
		buffer.putInt(this.progress);
		buffer.putInt(this.flags);
		buffer.putInt(this.stars);
		buffer.putInt(this.visits);
		
		buffer.putInt(this.cards.size());
		for (Actor card : this.cards) {
			buffer.putInt(card.id);
		}
		
		buffer.putInt(this.encounters.size());
		for (SortableEntry entry : this.encounters) {
			buffer.putInt(entry.action.id);
			buffer.putInt(entry.count);
		}
	}
	
	@Override
	public int compareTo(Object another) {
		return compareStage((Stage) another);
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) return false;
		if (other == this) return true;
		if (!(other instanceof Stage)) return false;
		
		return this.floor.equals(((Stage) other).floor);
	}
	
	public boolean isCleared() {
		return (this.flags & 0x01) != 0;
	}
	
	public boolean isLifeKnown() {
		return (this.flags & 0x100) != 0;
	}
	
	public boolean isAttackKnown() {
		return (this.flags & 0x200) != 0;
	}
	
	public boolean isDefenseKnown() {
		return (this.flags & 0x400) != 0;
	}
	
	public boolean isSpeedKnown() {
		return (this.flags & 0x800) != 0;
	}
	
	public void markCleared() {
		this.flags |= 0x01;
	}
	
	/**
	 * Progress is capped at 100, and below 10 nothing is revealed. The target number of known
	 * stats is 1 under 30, 2 under 60, 3 under 100 and 4 at 100, minus the bits already set; e.g.
	 * progress 45 with one bit set gives 2 - 1 = 1 new bit.
	 */
	public void addProgress(int amount) {
		this.progress += amount;
		if (100 < this.progress) {
			this.progress = 100;
		}

		final int prg = this.progress;
		if (10 > prg) {
			return;
		}
		
		int countToAdd = (30 > prg) ? 1
				: (60 > prg) ? 2
						: (100 > prg) ? 3 : 4;
		int flagCount = Integer.bitCount(this.flags & 0x0F00);
		countToAdd -= flagCount;
		
		// Shuffling the four slots makes each new reveal land on a random stat.
		final ArrayList<Integer> slots = new ArrayList<Integer>();
		slots.add(0);
		slots.add(1);
		slots.add(2);
		slots.add(3);
		Collections.shuffle(slots);
		
		// Each pass removes one slot, and a slot already set is skipped by continue without
		// counting down. countToAdd is at most 4 minus the set bits, the number of unset slots, so
		// the list never runs out; a negative count skips the loop.
		while (0 < countToAdd) {
			switch (slots.remove(0)) {
			case 0:
				if ((this.flags & 0x0100) == 0) {
					this.flags |= 0x0100;
				} else {
					continue;
				}
				break;
			case 1:
				if ((this.flags & 0x0200) == 0) {
					this.flags |= 0x0200;
				} else {
					continue;
				}
				break;
			case 2:
				if ((this.flags & 0x0400) == 0) {
					this.flags |= 0x0400;
				} else {
					continue;
				}
				break;
			case 3:
				if ((this.flags & 0x0800) == 0) {
					this.flags |= 0x0800;
				} else {
					continue;
				}
				break;
			}
			
			countToAdd--;
		}
	}
	
	public void addVisits(int amount) {
		this.visits += amount;
	}
}
