/*
 * Each constant is a skill kind with an id and one icon, and getCard builds a new Card from it at
 * a given mastery level. The card's effect packs its kind and stat into flags, its strength into
 * value and its targets into variant. Every call of getCard makes a new object, so changing one
 * card touches no other.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Card;
import com.taltarix.dungeon18.struct.TimedEffect;

/**
 * The unique-skill kinds. Equipment items hand their mastery card on to an actor, and giants draw
 * their cards from the same actors.
 *
 * Effect flags: 1 damage, 2 assist (allies), 4 debuff (enemies), 0x10 absolute, 0x20 percent; the
 * type bits above 0x100 pick the stat. The variant is the number of picks: -1 every unit of the
 * side, 0 the caster itself. The cost is the cooldown in turns.
 */
public enum Actor {
    // Swords: attack damage on one enemy.
    SLASH(1, R.drawable.icon32_attack),
    // Great swords and giants: attack damage on every enemy.
    CLEAVE(2, R.drawable.actor_cleave),
    // Daggers: three quick hits that scale with speed.
    STAB(3, R.drawable.icon32_damage),
    // Shields: the caster guards its side.
    GUARD(4, R.drawable.actor_guard),
    // Rings: heals every ally by a share of its life.
    HEAL(5, R.drawable.icon32_life),
    // Boots: every ally attacks more often.
    HASTE(6, R.drawable.icon32_speed),
    // Staffs: flat damage on one enemy.
    BOLT(7, R.drawable.actor_bolt),
    // Holy items: brings back one fallen ally.
    REVIVE(8, R.drawable.actor_revive),
    // Yggdrasil items: shortens every ally's cooldown.
    QUICKEN(9, R.drawable.icon32_time),
    // Giants: raises the caster's attack.
    FURY(10, R.drawable.actor_fury),
    // Giants: lowers every enemy's defense.
    ROAR(11, R.drawable.icon32_defense),
    // Giants: every enemy attacks less often.
    CURSE(12, R.drawable.actor_curse);

    public final int id;
    public final int actionIcon;
    public final int masteredBackground;
    public final int uniqueSkillIcon;
    public final int portrait;

    /**
     * One icon serves as action icon, unique-skill icon and portrait, and every constant shares
     * the same mastered background.
     */
    Actor(int id, int icon) {
        this.id = id;
        this.actionIcon = icon;
        this.masteredBackground = R.drawable.bg_brave;
        this.uniqueSkillIcon = icon;
        this.portrait = icon;
    }

    /**
     * Linear scan over values(); returns null for an id no actor has.
     */
    public static Actor fromId(int id) {
        for (Actor actor : values()) {
            if (actor.id == id) {
                return actor;
            }
        }
        return null;
    }

    /**
     * A new card at a mastery level of 0..200: effects grow and the cooldown shrinks with the level.
     */
    public Card getCard(int level) {
        // Integer division makes the cooldown step only every 10 (or 5 or 4) levels. SLASH at
        // level 100 has cooldown 30 and deals 250 to one enemy, and at level 200 it has cooldown
        // 20 and deals 350. Nothing clamps the level, so every formula keeps going past 200.
        switch (this) {
            case SLASH:
                return new Card(this, 40 - level / 10, false, new TimedEffect(0x201, 150 + level, 1));
            case CLEAVE:
                return new Card(this, 60 - level / 10, false, new TimedEffect(0x201, 80 + level / 2, -1));
            case STAB:
                return new Card(this, 30 - level / 10, false, new TimedEffect(0x801, 300 + 3 * level, 3));
            case GUARD:
                return new Card(this, 50 - level / 10, true, new TimedEffect(0x4002, 30 + level / 5, 0));
            case HEAL:
                return new Card(this, 50 - level / 10, true, new TimedEffect(0x122, 10 + level / 10, -1));
            case HASTE:
                // The value is negative because speed is an interval: 0x822 is the speed type,
                // percent and assist, so at level 100 every ally's speed drops by 20 percent.
                return new Card(this, 80 - level / 5, true, new TimedEffect(0x822, -(10 + level / 10), -1));
            case BOLT:
                return new Card(this, 50 - level / 10, false, new TimedEffect(0x8001, 100 + 2 * level, 1));
            case REVIVE:
                return new Card(this, 100 - level / 4, false, new TimedEffect(0x1022, 30 + level / 5, 1));
            case QUICKEN:
                return new Card(this, 80 - level / 5, false, new TimedEffect(0x2022, -(20 + level / 5), -1));
            case FURY:
                return new Card(this, 60 - level / 10, true, new TimedEffect(0x222, 20 + level / 5, 0));
            case ROAR:
                return new Card(this, 60 - level / 10, true, new TimedEffect(0x424, -(10 + level / 10), -1));
            // CURSE, the last constant, is the only one that reaches this branch.
            default:
                return new Card(this, 70 - level / 10, true, new TimedEffect(0x824, 20 + level / 5, -1));
        }
    }
}
