/*
 * Builds Event abilities through one shared static Builder: begin or beginWith starts a fresh
 * Event, the with methods set fields on it, and build returns it. begin is for kinds that don't
 * need a hero class and beginWith for those that do; each throws a RuntimeException when given the
 * other sort. Since every chain uses the same builder instance, build must be called before the
 * next begin replaces the event under construction.
 */
package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.EventType;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;

public class Event extends Ability {
	private static final Builder builder = new Builder();
	
	public int costType;
	public int cost;
	
	public EventType kind;
	public Item tier;
	public int power;
	public HeroClass job;
	
	public int amount;
	public short priority;

	public static Builder begin(EventType type) {
		builder.init(type);
		return builder;
	}
	
	public static Builder beginWith(EventType type, HeroClass job) {
		builder.initWith(type, job);
		return builder;
	}
	
	private void applyBase() {
		this.copyFrom(this.kind.getAbility(power));
	}

	/**
	 * A job's icon takes precedence over the kind's whenever a job is set.
	 */
	public int getIcon() {
		return (job != null)
				? job.icon
				: this.kind.icon;
	}
	
	public static class Builder {
		private Event event;
		
		/**
		 * Copies the kind's ability for the current power, so withPower must come before
		 * withDefaults for that power to be used.
		 */
		public Builder withDefaults() {
			this.event.applyBase();
			return Event.builder;
		}
		
		public Builder withPower(int power) {
			this.event.power = power;
			return Event.builder;
		}
		
		public Builder withCost(int type, int amount) {
			this.event.costType = type;
			this.event.cost = amount;
			return Event.builder;
		}
		
		public Builder withTier(Item tier) {
			this.event.tier = tier;
			return Event.builder;
		}
		
		/**
		 * Each init replaces the builder's event with a new one, so an Event already returned by
		 * build is left alone.
		 */
		void init(EventType kind) {
			if (kind.needsHeroClass()) {
				throw new RuntimeException("user another constructor."); 
			}
			this.event = new Event();
			this.event.kind = kind;
			this.event.job = null;
			// tier stays Item.NONE until withTier sets it.
			this.event.tier = Item.NONE;
		}
		
		void initWith(EventType kind, HeroClass job) {
			if (!kind.needsHeroClass()) {
				throw new RuntimeException("user another constructor."); 
			}
			this.event = new Event();
			this.event.kind = kind;
			this.event.job = job;
			this.event.tier = Item.NONE;
		}
		
		public Event build() {
			return this.event;
		}
	}
}
