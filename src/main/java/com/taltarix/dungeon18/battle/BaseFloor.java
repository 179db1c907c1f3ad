/*
 * Holds the rules shared by the dungeon and the colosseum, plus one Random used for every roll.
 * createHero builds a Hero from a class and saved Character data, and isSkillUsable must hold
 * before consumeSkill spends souls or stars. applyEffect turns a skill's effect into an Ability,
 * which applyAbility clamps and adds while summing the change into an EventResult. calculateDamage
 * prices a fight, and applyPower turns a win into experience and levels.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.EventResult;
import com.taltarix.dungeon18.struct.Hero;
import com.taltarix.dungeon18.struct.SortableEntry;
import com.taltarix.dungeon18.struct.StatBonus;
import com.taltarix.dungeon18.struct.TimedEffect;

import java.util.Arrays;
import java.util.Random;

/**
 * Rules shared by the dungeon (Floor) and the colosseum (DungeonRun): building the hero, paying
 * for and applying skills, taking item stats, and the cost of a fight.
 */
public class BaseFloor {

    // A fight the hero can never win costs more life than a hero can have.
    private static final int UNBEATABLE = 9999;
    // Effect type of a skill paid in souls; any other cost is paid in stars.
    private static final int SOUL_COST = 2097152;

    protected final Random random = new Random();

    /**
     * Base stats of the class plus the bonuses of the class's souls. Each limit is rolled between
     * the two ends that the profile shows for it, both moved by the mirrors won from the knights.
     */
    protected Hero createHero(HeroClass heroClass, Character data) {
        StatBonus soul = new StatBonus();
        // Sums the bonuses of every soul stack held in data.items, with the stack count as the
        // soul's level.
        for (SortableEntry entry : data.items) {
            soul.add(entry.action.computeStats(entry.count));
        }

        Hero hero = new Hero();
        hero.heroClass = heroClass;
        hero.maxLife = rollLimit(heroClass.lifeMin + data.gold * 100, heroClass.lifeMax + data.gold * 250);
        hero.maxAttack = rollLimit(heroClass.attackMin + data.rank * 10, heroClass.attackMax + data.rank * 25);
        hero.maxDefense = rollLimit(heroClass.defenseMin + data.fatigue * 10, heroClass.defenseMax + data.fatigue * 25);
        // Speed limits shrink as data.score grows and never fall below 1; score 3 lowers the low
        // end by 1 and the high end by 2.
        hero.minSpeed = Math.max(1, rollLimit(heroClass.speedMin - data.score / 2, heroClass.speedMax - (data.score + 1) / 2));

        // Current stats are capped by the rolled limits; speed takes the larger value because a
        // lower speed is faster.
        hero.life = Math.min(heroClass.life + soul.life, hero.maxLife);
        hero.attack = Math.min(heroClass.attack + soul.attack, hero.maxAttack);
        hero.defense = Math.min(heroClass.defense + soul.defense, hero.maxDefense);
        hero.speed = Math.max(heroClass.speed + soul.speed, hero.minSpeed);
        hero.keys = heroClass.key + soul.keys;
        hero.gold = heroClass.coin + soul.coins;
        hero.stars = heroClass.star + soul.stars;
        hero.souls = 0;

        hero.skills.addAll(Arrays.asList(heroClass.skills));
        hero.feats = heroClass.featMask;

        // Experience carries over from run to run (Character.setExp keeps the highest); every 100
        // points is a level.
        hero.exp = data.exp;
        // exp 250 gives level 2 and maxExp 300, the total at which applyPower raises the next
        // level.
        hero.level = hero.exp / 100;
        hero.maxExp = (hero.level + 1) * 100;
        hero.round = 0;
        hero.time = 100;
        return hero;
    }

    private int rollLimit(int min, int max) {
        // Keeps the bound passed to nextInt at least 1 and the roll inclusive: min 100 and max 150
        // give 100..150.
        if (max < min) {
            max = min;
        }
        return min + random.nextInt(max - min + 1);
    }

    private static boolean isPaidInSouls(Skill skill) {
        return SOUL_COST == skill.cost.getType();
    }

    protected boolean isSkillUsable(Hero hero, Skill skill) {
        return (isPaidInSouls(skill) ? hero.souls : hero.stars) >= skill.cost.value;
    }

    protected void consumeSkill(Hero hero, Skill skill) {
        if (isPaidInSouls(skill)) {
            // No check here: the pool goes negative unless isSkillUsable held first.
            hero.souls -= skill.cost.value;
        } else {
            hero.stars -= skill.cost.value;
        }
    }

    /**
     * Applies one stat effect of a skill and records the change in result. A percent effect adds
     * that share of the stat, e.g. 50 on attack 30 adds 15. Returns false for any other type.
     */
    protected boolean applyEffect(Hero hero, TimedEffect effect, EventResult result) {
        Ability mod = new Ability();
        switch (effect.getType()) {
            case 256:
                // Percent effects use integer division, so 33 percent of life 10 adds 3.
                mod.life = effect.isPercent() ? hero.life * effect.value / 100 : effect.value;
                break;
            case 512:
                mod.attack = effect.isPercent() ? hero.attack * effect.value / 100 : effect.value;
                break;
            case 1024:
                mod.defense = effect.isPercent() ? hero.defense * effect.value / 100 : effect.value;
                break;
            case 2048:
                mod.speed = effect.isPercent() ? hero.speed * effect.value / 100 : effect.value;
                break;
            default:
                return false;
        }
        applyAbility(hero, mod, result);
        return true;
    }

    /**
     * Adds mod to the hero and records the actual changes in result. Gains stop at the hero's
     * limits (speed falls no lower than minSpeed), but a stat already past its limit is not pulled
     * back, and speed never goes under 1.
     */
    protected void applyAbility(Hero hero, Ability mod, EventResult result) {
        int life = limit(hero.life, mod.life, hero.maxLife);
        int attack = limit(hero.attack, mod.attack, hero.maxAttack);
        int defense = limit(hero.defense, mod.defense, hero.maxDefense);
        int speed = hero.speed + mod.speed;
        if (mod.speed < 0 && speed < hero.minSpeed) {
            // A speed gain that would pass minSpeed stops at minSpeed, or stays where it is if
            // already under it: speed 12, minSpeed 10 and mod -5 give 10, recorded as -2.
            speed = Math.min(hero.speed, hero.minSpeed);
        }
        speed = Math.max(1, speed);
        result.life += life - hero.life;
        result.attack += attack - hero.attack;
        result.defense += defense - hero.defense;
        result.speed += speed - hero.speed;
        hero.life = life;
        hero.attack = attack;
        hero.defense = defense;
        hero.speed = speed;
    }

    private static int limit(int value, int delta, int max) {
        int sum = value + delta;
        if (delta > 0 && sum > max) {
            // Life 90 with max 100 and +30 becomes 100 and records +10, while life 120 with +5
            // stays at 120. Losses are never limited here.
            return Math.max(value, max);
        }
        return sum;
    }

    /**
     * The life the hero loses beating this enemy. Each side strikes every speed ticks for its
     * attack less the other's defense; the hero strikes first on a tie and the fight ends with the
     * enemy's last life. A hero that cannot hurt the enemy can never pay.
     */
    protected int calculateDamage(Ability hero, Ability enemy) {
        int strike = hero.attack - enemy.defense;
        if (strike <= 0) {
            return UNBEATABLE;
        }
        int blow = enemy.attack - hero.defense;
        if (blow <= 0) {
            return 0;
        }
        // Counts the hero hits needed, rounded up. The hero's last hit lands at tick hits*speed,
        // and only enemy strikes strictly before it count. Attack 20 against defense 5 and life 40
        // takes 3 hits; with hero speed 10 the fight ends at tick 30, enemy speed 12 strikes
        // twice, and a blow of 10 costs 20 life.
        int hits = (enemy.life + strike - 1) / strike;
        int end = hits * Math.max(1, hero.speed);
        int count = (end - 1) / Math.max(1, enemy.speed);
        // The product is taken in long so a large count times blow cannot overflow before the cap.
        return (int) Math.min(UNBEATABLE, (long) count * blow);
    }

    /**
     * The experience for beating an opponent of this power.
     */
    protected int calculatePower(Hero hero, int power) {
        // applyPower reads experience only through this, so a subclass overriding it changes every
        // gain.
        return power;
    }

    protected void applyPower(Hero hero, int power, EventResult result) {
        hero.exp += calculatePower(hero, power);
        // A loop, so one gain can pass several levels: exp 280 of 300 plus 130 gives 410, two
        // levels and maxExp 500.
        while (hero.exp >= hero.maxExp) {
            ++hero.level;
            hero.maxExp += 100;
        }
    }

    /**
     * The score of a boss kill: 20, less one for every fight resolved while the boss was on the
     * board. 0 or less gives no score.
     */
    protected int bossBonus(short priority) {
        // Priority 5 gives 15; priority 25 gives -5.
        return 20 - priority;
    }
}
