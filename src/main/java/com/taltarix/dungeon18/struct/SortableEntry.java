package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.Action;

/**
 * Ordering comes only from key, and priority plays no part in compareTo.
 */
public class SortableEntry implements Comparable {

    public final Action action;

    public int count;

    /**
     * Creates a new entry with the given key and priority.
     * @param key the key
     * @param priority the priority for the key
     */
    public SortableEntry(Action key, int priority) {
        this.action = key;
        this.count = priority;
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
