package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.Action;

/**
 * Ordering comes only from key, and priority plays no part in compareTo.
 */
public class SortableEntry implements Comparable {

    public final Action key;

    public int priority;

    /**
     * Creates a new entry with the given key and priority.
     * @param key the key
     * @param priority the priority for the key
     */
    public SortableEntry(Action key, int priority) {
        this.key = key;
        this.priority = priority;
    }

    public int compareWith(SortableEntry that) {
        return this.key.compareTo(that.key);
    }

    @Override
    public int compareTo(Object that) {
        // Raw Comparable, so passing anything but a SortableEntry throws ClassCastException.
        return this.compareWith( ( SortableEntry ) that );
    }

}
