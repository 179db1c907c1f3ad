package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.Action;

/**
 * Ordering comes only from action, and count plays no part in compareTo.
 */
public class SortableEntry implements Comparable {

    public final Action action;

    public int count;

    /**
     * Creates a new entry with the given action and count.
     * @param action the action
     * @param count the count for the action
     */
    public SortableEntry(Action action, int count) {
        this.action = action;
        this.count = count;
    }

    public int compareWith(SortableEntry that) {
        return this.action.compareTo(that.action);
    }

    @Override
    public int compareTo(Object that) {
        // Raw Comparable, so passing anything but a SortableEntry throws ClassCastException.
        return this.compareWith( ( SortableEntry ) that );
    }

}
