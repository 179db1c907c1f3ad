/*
 * Lists the hero skills, each with an icon, the Effect charged when it is used and the timed
 * effects applied after it. HeroClass draws each class's skill list from these constants.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Effect;
import com.taltarix.dungeon18.struct.TimedEffect;

/**
 * Skills a hero can use from the pager. cost is the price paid on use (stars, or souls for the
 * skeleton king); effects are the stat changes applied afterwards. WAR_CRY and FRENZY are handled
 * by the floor itself and carry no effects.
 */
public enum Skill {
    LIFE_UP(R.drawable.icon32_life, Effect.STAR_LEVEL_10, TimedEffect.LIFE_BOOST_20),
    MORE_LIFE_UP(R.drawable.icon32_life, Effect.STAR_LEVEL_12, TimedEffect.LIFE_BOOST_50),
    ATTACK_UP(R.drawable.icon32_attack, Effect.STAR_LEVEL_8, TimedEffect.ATTACK_2),
    MORE_ATTACK_UP(R.drawable.icon32_attack, Effect.STAR_LEVEL_9, TimedEffect.ATTACK_4),
    DEFENSE_UP(R.drawable.icon32_defense, Effect.STAR_LEVEL_8, TimedEffect.DEFENSE_2),
    MORE_DEFENSE_UP(R.drawable.icon32_defense, Effect.STAR_LEVEL_9, TimedEffect.DEFENSE_4),
    // Speed is an interval, so lower is better.
    SPEED_UP(R.drawable.icon32_speed, Effect.STAR_LEVEL_11, TimedEffect.SPEED_MINUS_1),
    MORE_SPEED_UP(R.drawable.icon32_speed, Effect.STAR_LEVEL_13, TimedEffect.SPEED_MINUS_2),
    /**
     * No effects are passed, so effects is an empty array rather than null and looping over it
     * does nothing.
     */
    WAR_CRY(R.drawable.icon32_damage, Effect.STAR_LEVEL_15),
    // Used once: the skill leaves the hero's list when it is used.
    TWO_HAND_HOLD(R.drawable.item_sword, Effect.STAR_LEVEL_6, TimedEffect.ATTACK_10, TimedEffect.DEFENSE_MINUS_1),
    FRENZY(R.drawable.skill_frenzy, Effect.SOUL_COST);

    public final int icon;
    /**
     * FRENZY's SOUL_COST is the only cost here that is not a star level.
     */
    public final Effect cost;
    /**
     * Holds the effects in declaration order; TWO_HAND_HOLD is the only skill with two, ATTACK_10
     * and DEFENSE_MINUS_1.
     */
    public final TimedEffect[] effects;

    Skill(int icon, Effect cost, TimedEffect... effects) {
        this.icon = icon;
        this.cost = cost;
        this.effects = effects;
    }
}
