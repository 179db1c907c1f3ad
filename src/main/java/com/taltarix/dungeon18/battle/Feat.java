/*
 * Maps each perk to a single bit of a long mask plus its icon, name and help resources. isIn tests
 * a mask for the perk and addTo returns a mask with it set, so a hero's perks live in one number
 * that can be stored and combined.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.R;

/**
 * Passive perks of a hero. Each feat owns one bit of a long mask (hero.feats, HeroClass.featMask);
 * the profile lists the feats of a mask in this declaration order.
 */
public enum Feat {
    /**
     * Bit positions follow declaration order from 0 to 24; a position used twice would make two
     * feats test as the same perk.
     */
    EXPERIENCE(0, R.drawable.icon32_rank, R.string.feat_experience, R.string.feat_experience_help),
    APPRENTICE(1, R.drawable.blockee_novice, R.string.feat_apprentice, R.string.feat_apprentice_help),
    COLOSSEUM(2, R.drawable.blockee_sword_master, R.string.feat_colosseum, R.string.feat_colosseum_help),
    GEM_SEEKER(3, R.drawable.item_white_crystal, R.string.feat_gem_seeker, R.string.feat_gem_seeker_help),
    RICH(4, R.drawable.item_golden_coin, R.string.feat_rich, R.string.feat_rich_help),
    LUCKY(5, R.drawable.item_star, R.string.feat_lucky, R.string.feat_lucky_help),
    HOLY_ONE(6, R.drawable.feat_holy, R.string.feat_holy_one, R.string.feat_holy_one_help),
    DARK_PRESENCE(7, R.drawable.cost_soul, R.string.feat_dark_presence, R.string.feat_dark_presence_help),
    RAGE(8, R.drawable.icon32_attack, R.string.feat_rage, R.string.feat_rage_help),
    HEAL(9, R.drawable.icon32_life, R.string.feat_heal, R.string.feat_heal_help),
    BLOCK(10, R.drawable.icon32_defense, R.string.feat_block, R.string.feat_block_help),
    LIFE_LEECH(11, R.drawable.icon32_damage, R.string.feat_life_leech, R.string.feat_life_leech_help),
    UNLOCK(12, R.drawable.item_key, R.string.feat_unlock, R.string.feat_unlock_help),
    BURST_DOOR(13, R.drawable.event_door, R.string.feat_burst_door, R.string.feat_burst_door_help),
    EVASION(14, R.drawable.icon32_speed, R.string.feat_evasion, R.string.feat_evasion_help),
    DISARM_TRAP(15, R.drawable.event_trap, R.string.feat_disarm_trap, R.string.feat_disarm_trap_help),
    STEAL(16, R.drawable.blockee_merchant, R.string.feat_steal, R.string.feat_steal_help),
    BARGAIN(17, R.drawable.item_copper_coin, R.string.feat_bargain, R.string.feat_bargain_help),
    SHOPPING(18, R.drawable.blockee_merchant, R.string.feat_shopping, R.string.feat_shopping_help),
    FORGING(19, R.drawable.item_sword, R.string.feat_forging, R.string.feat_forging_help),
    PURIFICATION(20, R.drawable.feat_holy, R.string.feat_purification, R.string.feat_purification_help),
    YELLOW_MIRROR(21, R.drawable.item_yellow_mirror, R.string.feat_yellow_mirror, R.string.feat_yellow_mirror_help),
    RED_MIRROR(22, R.drawable.item_red_mirror, R.string.feat_red_mirror, R.string.feat_red_mirror_help),
    BLUE_MIRROR(23, R.drawable.item_blue_mirror, R.string.feat_blue_mirror, R.string.feat_blue_mirror_help),
    GREEN_MIRROR(24, R.drawable.item_green_mirror, R.string.feat_green_mirror, R.string.feat_green_mirror_help);

    /**
     * Holds the mask bit itself, not its position.
     */
    private final long bit;
    public final int icon;
    public final int nameRes;
    public final int help;

    Feat(int bit, int icon, int nameRes, int help) {
        // Shifting 1L rather than 1 keeps positions 32 to 63 from wrapping into the low bits. RICH
        // at position 4 gets bit 0x10.
        this.bit = 1L << bit;
        this.icon = icon;
        this.nameRes = nameRes;
        this.help = help;
    }

    public boolean isIn(long mask) {
        // A mask of 0x11 holds EXPERIENCE and RICH, so both answer true.
        return (mask & bit) != 0;
    }

    public long addTo(long mask) {
        // The long is passed by value, so the caller's mask changes only if it stores the result;
        // adding a feat already present returns the same mask.
        return mask | bit;
    }
}
