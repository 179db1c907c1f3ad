/*
 * Extends Effect with a variant, which isReverse and isNeutral compare with -1 and 0. It also
 * supplies shared preset timed effects for life, attack, defense and speed. Every preset has
 * variant 0, so each reports isNeutral(). A variant other than 0 or -1 counts as neither.
 */
package com.taltarix.dungeon18.struct;

public class TimedEffect extends Effect {
    public int variant;

    public static final TimedEffect LIFE_BOOST_15 = new TimedEffect(258,15,0);
    public static final TimedEffect LIFE_BOOST_20 = new TimedEffect(258,20,0);
    public static final TimedEffect LIFE_BOOST_25 = new TimedEffect(258,25,0);
    public static final TimedEffect LIFE_BOOST_50 = new TimedEffect(258,50,0);

    /**
     * 514 is type 512 plus assist bit 2. Negative values pass straight through computeValue:
     * attack 40 with -1 gives -40 / 100, which truncates to 0.
     */
    public static final TimedEffect ATTACK_MINUS_1    = new TimedEffect(514,-1,0);
    public static final TimedEffect ATTACK_2          = new TimedEffect(514,2,0);
    public static final TimedEffect ATTACK_3          = new TimedEffect(514,3,0);
    public static final TimedEffect ATTACK_4          = new TimedEffect(514,4,0);
    public static final TimedEffect ATTACK_5          = new TimedEffect(514,5,0);
    public static final TimedEffect ATTACK_10         = new TimedEffect(514,10,0);
    public static final TimedEffect ATTACK_15         = new TimedEffect(514,15,0);
    /**
     * 546 is type 512 with bits 0x20 and 2, so ATTACK_50 is the only attack preset that reports
     * isPercent().
     */
    public static final TimedEffect ATTACK_50         = new TimedEffect(546,50,0);

    public static final TimedEffect DEFENSE_MINUS_1   = new TimedEffect(1026,-1,0);
    public static final TimedEffect DEFENSE_1         = new TimedEffect(1026,1,0);
    public static final TimedEffect DEFENSE_2         = new TimedEffect(1026,2,0);
    public static final TimedEffect DEFENSE_4         = new TimedEffect(1026,4,0);
    public static final TimedEffect DEFENSE_5         = new TimedEffect(1026,5,0);
    public static final TimedEffect DEFENSE_10        = new TimedEffect(1026,10,0);
    public static final TimedEffect DEFENSE_15        = new TimedEffect(1026,15,0);

    /**
     * For speed, computeValue divides value by the actor's speed, so SPEED_MINUS_6 at speed 4
     * gives -1.
     */
    public static final TimedEffect SPEED_1           = new TimedEffect(2050,1,0);
    public static final TimedEffect SPEED_MINUS_1     = new TimedEffect(2050,-1,0);
    public static final TimedEffect SPEED_MINUS_2     = new TimedEffect(2050,-2,0);
    public static final TimedEffect SPEED_MINUS_5     = new TimedEffect(2050,-5,0);
    public static final TimedEffect SPEED_MINUS_6     = new TimedEffect(2050,-6,0);

    /**
     * Leaves flags, value and variant at 0, which makes a neutral effect with no type.
     */
    public TimedEffect() {}

    public TimedEffect(int flags, int value, int variant) {
        this.flags = flags;
        this.value = value;
        this.variant = variant;
    }

    public boolean isReverse() {
        return variant == -1;
    }

    public boolean isNeutral() {
        return variant == 0;
    }
}
