/*
 * Lets the trainer screen move veterans between two lists, the barrack and the legion, both
 * fetched from GameData once when the roster is created. The list adapters read the legion entries
 * and the enabled state through the two interfaces it implements.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.adapter.LegionAdapter;
import com.taltarix.dungeon18.adapter.VeteranListAdapter;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Veteran;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The legion roster of the legion trainer. The legion is GameData's fallen veterans, the list
 * BattleEngine builds its legions from; the barrack is GameData's veterans.
 */
public class LegionRoster implements LegionAdapter.LegionDataSource, VeteranListAdapter.EnabledChecker {
    private static final int MAX_LEGION = 10;

    private final ArrayList<Veteran> barrack = GameData.getInstance().getVeterans();
    private final ArrayList<Veteran> legion = GameData.getInstance().getFallenVeterans();

    /**
     * Moves the legion entry at position back to the barrack, which stays sorted.
     */
    public boolean returnToBarrack(int position) {
        // remove throws for a position outside the legion; the sort uses Veteran's natural order.
        barrack.add(legion.remove(position));
        Collections.sort(barrack);
        return true;
    }

    /**
     * Moves the barrack veteran at position into the legion, unless the legion is full.
     */
    public boolean addToLegion(int position) {
        // With 10 entries already in the legion, nothing moves and false is returned; new entries
        // go to the end, so the legion keeps the order in which veterans were added.
        if (!isEnabled(position)) {
            return false;
        }
        legion.add(barrack.remove(position));
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Ignores position, so every barrack row is enabled or disabled together.
        return legion.size() < MAX_LEGION;
    }

    @Override
    public int getEntryCount() {
        return legion.size();
    }

    @Override
    public Object getEntry(int i) {
        return legion.get(i);
    }

    @Override
    public boolean isVeteran() {
        return true;
    }
}
