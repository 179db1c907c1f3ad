/*
 * Each constant pairs an id with an icon, a stack cap, a per-1000 chance and a value. The value
 * alone splits gems (isItem) from souls, and only souls get a bonus from computeStats, scaled by
 * the stack size passed as the level; fromId maps stored ids back to constants.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.StatBonus;

/**
 * What a legion brings back from a won giant fight: a soul, kept by its hero class and stacked up
 * to maxCount (its stack size is the soul's level), or a gem that adds its value to the class's vit.
 */
public enum Action {
    LIFE_SOUL(1, R.drawable.icon32_life, 5, 200, 0),
    ATTACK_SOUL(2, R.drawable.icon32_attack, 5, 200, 0),
    DEFENSE_SOUL(3, R.drawable.icon32_defense, 5, 200, 0),
    SPEED_SOUL(4, R.drawable.icon32_speed, 3, 100, 0),
    KEY_SOUL(5, R.drawable.item_key, 5, 150, 0),
    COIN_SOUL(6, R.drawable.item_golden_coin, 5, 150, 0),
    STAR_SOUL(7, R.drawable.item_star, 5, 150, 0),
    /**
     * The two gems are the only entries with a nonzero value; their chances of 500 and 300 per
     * 1000 come to one win in two and three in ten.
     */
    SMALL_GEM(8, R.drawable.action_small_gem, 99, 500, 5),
    LARGE_GEM(9, R.drawable.action_large_gem, 99, 300, 20);

    public final int id;
    public final int soulIcon;
    public final int maxCount;
    // Any encounter sends its legion out, so one legion gets at most one encounter per fight.
    public final int range = 1;
    private final int chance;
    private final int value;

    Action(int id, int soulIcon, int maxCount, int chance, int value) {
        this.id = id;
        this.soulIcon = soulIcon;
        this.maxCount = maxCount;
        this.chance = chance;
        this.value = value;
    }

    /**
     * A linear scan, so any id outside 1..9 gives null and the caller must handle it.
     */
    public static Action fromId(int id) {
        for (Action action : values()) {
            if (action.id == id) {
                return action;
            }
        }
        return null;
    }

    /**
     * Chance per 1000 that the encounter happens after a win.
     */
    public int getChance() {
        return chance;
    }

    public boolean isItem() {
        return value > 0;
    }

    /**
     * The vit a gem adds; 0 for souls.
     */
    public int getValue() {
        return value;
    }

    /**
     * The bonus of a soul at a level. Speed is an interval, so its soul lowers it. The key,
     * coin and star bonuses add to the starting keys, coins and stars.
     */
    public StatBonus computeStats(int level) {
        // Only the field of this soul is set, so summing the bonuses of different souls never
        // counts one twice. COIN_SOUL at level 3 gives coins 15, and SPEED_SOUL at level 2 gives
        // speed -2.
        StatBonus stats = new StatBonus();
        switch (this) {
            case LIFE_SOUL:
                stats.life = 10 * level;
                break;
            case ATTACK_SOUL:
                stats.attack = 2 * level;
                break;
            case DEFENSE_SOUL:
                stats.defense = 2 * level;
                break;
            case SPEED_SOUL:
                stats.speed = -level;
                break;
            case KEY_SOUL:
                stats.keys = level;
                break;
            case COIN_SOUL:
                stats.coins = 5 * level;
                break;
            case STAR_SOUL:
                stats.stars = level;
                break;
            // Gems land here and return an empty bonus.
            default:
                break;
        }
        return stats;
    }
}
