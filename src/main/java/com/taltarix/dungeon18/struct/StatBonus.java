/*
 * Seven independent int counters that add sets together field by field. For example, attack 3 plus
 * attack 4 gives 7, and coins are added only to coins.
 */
package com.taltarix.dungeon18.struct;

/**
 * 七项属性数值，可以逐项累加。
 */
public class StatBonus {

    public int life;
    public int attack;
    public int defense;
    public int speed;
    public int keys;
    public int coins;
    public int stars;

    /**
     * A null argument is ignored. Each sum is a plain int addition and wraps on overflow.
     */
    public void add(StatBonus other) {
        if (other != null) {
            life += other.life;
            attack += other.attack;
            defense += other.defense;
            speed += other.speed;
            keys += other.keys;
            coins += other.coins;
            stars += other.stars;
        }
    }
}
