/*
 * Sets a gladiator's power and stats from its class and round by linear steps. The stats depend
 * only on the arguments, so the same class and round always give the same gladiator.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.struct.Event;

/**
 * Stats of the colosseum's gladiators.
 */
public class EventInitializer {

    // The round in which a gladiator reaches the lower ends of its class's limits.
    private static final int LAST_ROUND = 40;

    /**
     * A gladiator of class job in round round. Life, attack and defense grow from half the class's
     * base at round 0 to the lower end of the class's limit at round 40, and speed falls from the
     * base to its limit the same way: a NOVICE is 61/6/3/20 in round 1. Its power is the round.
     * The cost fields are left to the colosseum.
     */
    public static void initialize(Event event, HeroClass job, int round) {
        event.power = round;
        event.life = grow(job.life / 2, job.lifeMin, round);
        event.attack = grow(job.attack / 2, job.attackMin, round);
        event.defense = grow(job.defense / 2, job.defenseMin, round);
        event.speed = grow(job.speed, job.speedMin, round);
    }

    private static int grow(int from, int to, int round) {
        // Multiplies before dividing so small steps are not lost. From 10 to 50 gives 11 in round
        // 1, and past round 40 the value keeps moving beyond the limit, reaching 90 in round 80.
        return from + (to - from) * round / LAST_ROUND;
    }
}
