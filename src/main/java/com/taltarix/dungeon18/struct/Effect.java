/*
 * Describes one card effect as a packed flags word plus a number. The type bits choose the formula
 * computeValue applies to an Ability, and they are also the key for the icon and color tables. The
 * low bits are yes/no markers read by the is* tests. The static constants are shared instances
 * with public mutable fields, so changing one changes it for every user.
 */
package com.taltarix.dungeon18.struct;

import android.util.SparseIntArray;

import com.taltarix.dungeon18.R;

/**
 * 卡牌效果。flags 中 0x3ffff00 这些位是效果类型（256 生命、512 攻击、1024 防御、2048 速度……），
 * 其余低位是附加标记；value 是效果数值。
 */
public class Effect {

    /**
     * Bits 0x3ffff00 hold the type read by getType(), and the lower bits hold the flags tested by
     * isDamage (1), isAssist (2), isDebuff (4), isAbsolute (0x10) and isPercent (0x20). For example,
     * 258 is type 256 plus flag 2.
     */
    public int flags;
    public int value;

    /**
     * LIFE_FLAT, 258, is type 256 with only the assist bit 2. DEFENSE_FLAT, 1058, is type 1024
     * with bits 0x20 and 2, so isPercent() is true for it.
     */
    public static final Effect LIFE_FLAT      = new Effect(258, 99);
    public static final Effect DEFENSE_FLAT   = new Effect(1058, 50);

    /**
     * 1048578 is type 1048576 plus flag 2, so every star level shares the same icon and color
     * entry and differs only in value.
     */
    public static final Effect STAR_LEVEL_6   = new Effect(1048578, 6);

    public static final Effect STAR_LEVEL_8   = new Effect(1048578, 8);

    public static final Effect STAR_LEVEL_9   = new Effect(1048578, 9);

    public static final Effect STAR_LEVEL_10   = new Effect(1048578, 10);

    public static final Effect STAR_LEVEL_11   = new Effect(1048578, 11);

    public static final Effect STAR_LEVEL_12   = new Effect(1048578, 12);

    public static final Effect STAR_LEVEL_13   = new Effect(1048578, 13);

    public static final Effect STAR_LEVEL_15   = new Effect(1048578, 15);

    public static final Effect STAR_LEVEL_18   = new Effect(1048578, 18);

    //灵魂消耗
    public static final Effect SOUL_COST = new Effect(2097154, 99);

    /**
     * 4194338 is type 4194304 with bits 0x20 and 2, so GOLD_COST reports both isPercent() and
     * isAssist().
     */
    public static final Effect GOLD_COST = new Effect(4194338, 100);

    /**
     * EMPTY has no type bits, so computeValue returns 0 and both table lookups fall back to 0.
     */
    public static final Effect EMPTY = new Effect(2, 1);

    public Effect() {

    }

    public Effect(int flags, int value) {
        this.flags = flags;
        this.value = value;
    }

    /**
     * Each case uses truncating integer arithmetic. For example, life 266 with value 99 gives 266
     * * 99 / 133 = 198, and attack 37 with value 50 gives 1850 / 100 = 18.
     */
    public int computeValue(Ability ability) {
        switch (getType()) {
            case 256:
                return ability.life * value / 133;

            case 512:
                return ability.attack * value / 100;

            case 1024:
                return ability.defense * value / 100;

            case 2048:
                // Value is divided by speed instead of being scaled by it. Speed 0 throws
                // ArithmeticException, and speed 3 with value -2 gives 0.
                return value / ability.speed;

            case 32768:
                return value;

            case 65536:
                return value * ability.life / 250;

            // Types with no formula give 0, such as 4096, 8192 and 16384. So does a word with two
            // type bits, such as 0x300, because getType() keeps all of them and matches no case.
            default:
                return 0;
        }
    }


    public boolean isDamage() {
        return (flags & 1) != 0;
    }

    public boolean isAssist() {
        return (flags & 2) != 0;
    }
    public boolean isDebuff() {
        return (flags & 4) != 0;
    }

    public boolean isAbsolute() {
        return (flags & 0x10) != 0;
    }

    public boolean isPercent() {
        return (flags & 0x20) != 0;
    }

    /**
     * isLifeStat to isGuardStat and isRevive (0x1000) test bits inside the type mask, so they read
     * part of getType() rather than the low flags.
     */
    public boolean isLifeStat() {
        return (flags & 0x100) != 0;
    }

    public boolean isAttackStat() {
        return (flags & 0x200) != 0;
    }
    public boolean isDefenseStat() {
        return (flags & 0x400) != 0;
    }
    public boolean isSpeedStat() {
        return (flags & 0x800) != 0;
    }
    public boolean isRevive() {
        return (flags & 0x1000) != 0;
    }

    public boolean isCooldownStat() {
        return (flags & 0x2000) != 0;
    }

    public boolean isGuardStat() {
        return (flags & 0x4000) != 0;
    }

    public int getType() {
        return flags & 0x3ffff00;
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, which happens for types 32768 and 65536 and
     * for combined types. getColor behaves the same way.
     */
    public int getIconRes() {
        return ICON_BY_TYPE.get(getType());
    }

    public int getColor() {
        return COLOR_BY_TYPE.get(getType());
    }

    /**
     * Keyed by the single-bit values getType() returns. Types 4194304 and 8388608 share one
     * drawable.
     */
    public static SparseIntArray ICON_BY_TYPE = new SparseIntArray();
    static {
        ICON_BY_TYPE.put(256, R.drawable.icon16_life);
        ICON_BY_TYPE.put(512, R.drawable.icon16_attack);
        ICON_BY_TYPE.put(1024, R.drawable.icon16_defense);
        ICON_BY_TYPE.put(2048, R.drawable.icon16_speed);
        ICON_BY_TYPE.put(4096, R.drawable.icon16_resurrection);
        ICON_BY_TYPE.put(8192, R.drawable.icon16_time);
        ICON_BY_TYPE.put(16384, R.drawable.icon16_guard);
        ICON_BY_TYPE.put(2097152, R.drawable.cost_soul);
        ICON_BY_TYPE.put(1048576, R.drawable.cost_star);
        ICON_BY_TYPE.put(4194304, R.drawable.item_golden_coin);
        ICON_BY_TYPE.put(8388608, R.drawable.item_golden_coin);
    }

    public static SparseIntArray COLOR_BY_TYPE = new SparseIntArray();
    static {
        COLOR_BY_TYPE.put(256, 0xFFFFFF60);
        COLOR_BY_TYPE.put(512, 0xFFFF6060);
        COLOR_BY_TYPE.put(1024, 0xFF8080FF);
        COLOR_BY_TYPE.put(2048, 0xFF60FF60);
        COLOR_BY_TYPE.put(4096, 0xFFFFFF60);
        COLOR_BY_TYPE.put(8192, 0xFF60FF60);
        COLOR_BY_TYPE.put(16384, 0xFFF0F0F0);
        COLOR_BY_TYPE.put(2097152, 0xFFB0A0C0);
        COLOR_BY_TYPE.put(1048576, 0xFF9E8064);
        COLOR_BY_TYPE.put(4194304, 0xFF9E8064);
        COLOR_BY_TYPE.put(8388608, 0xFF9E8064);
    }
}
