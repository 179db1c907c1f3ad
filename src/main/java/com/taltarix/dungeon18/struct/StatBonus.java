package com.taltarix.dungeon18.struct;

/**
 * 七项属性数值，可以逐项累加。
 */
public class StatBonus {

    public int life;
    public int attack;
    public int defense;
    public int speed;
    public int resurrection;
    public int time;
    public int guard;

    /**
     * A null argument is ignored. Each sum is a plain int addition and wraps on overflow.
     */
    public void add(StatBonus other) {
        if (other != null) {
            life += other.life;
            attack += other.attack;
            defense += other.defense;
            speed += other.speed;
            resurrection += other.resurrection;
            time += other.time;
            guard += other.guard;
        }
    }
}
