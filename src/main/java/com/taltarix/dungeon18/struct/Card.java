/*
 * Holds one card: its target actor, cost, repeat flag and timed effects, plus the mutable
 * activated and count fields, which start as false and 0.
 */
package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.Actor;

public final class Card {
    public final Actor target;
    public final TimedEffect[] effects;
    public boolean activated;
    public final int cost;
    public final boolean repeatable;
    public int count;

    public Card(Actor target, int cost, boolean repeatable, TimedEffect... effects) {
        this.target = target;
        this.cost = cost;
        this.repeatable = repeatable;
        this.effects = effects;
    }
}
