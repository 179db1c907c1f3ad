/*
 * Each constant is one kind of event card with its id, images, name and help strings, a private
 * Kind and, for fighters, base stats with per-power steps. The Kind decides every boolean query,
 * so a new constant needs only the right Kind for all of them to answer for it. getAbility turns
 * the stats and a power into a new Ability, and fromId maps stored ids back.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Ability;

/**
 * The kinds of event cards of the dungeon and the colosseum. Fights grow with their power: each
 * stat is its base plus its step (in tenths) times the power, so a step of 8 adds 4 every 5 powers.
 * Speed, an interval, stays as it is.
 */
public enum EventType {
    // Monsters: three of the first seven (and BLACK_SLIME once its giant is beaten) fill a floor.
    SLIME(1, Kind.MONSTER, R.drawable.event_slime, R.drawable.btn_zako, R.string.event_slime, R.string.event_slime_help,
            14, 66, 5, 13, 3, 8, 20),
    BLACK_SLIME(2, Kind.MONSTER, R.drawable.event_black_slime, R.drawable.btn_zako, R.string.event_black_slime, R.string.event_black_slime_help,
            16, 77, 7, 15, 4, 9, 20),
    PUMPKIN(3, Kind.MONSTER, R.drawable.event_pumpkin, R.drawable.btn_zako, R.string.event_pumpkin, R.string.event_pumpkin_help,
            10, 66, 6, 14, 1, 7, 22),
    WEREWOLF(4, Kind.MONSTER, R.drawable.event_werewolf, R.drawable.btn_zako, R.string.event_werewolf, R.string.event_werewolf_help,
            10, 55, 7, 15, 1, 7, 17),
    YETI(5, Kind.MONSTER, R.drawable.event_yeti, R.drawable.btn_zako, R.string.event_yeti, R.string.event_yeti_help,
            18, 88, 6, 14, 2, 8, 24),
    GRIFFON(6, Kind.MONSTER, R.drawable.event_griffon, R.drawable.btn_zako, R.string.event_griffon, R.string.event_griffon_help,
            10, 55, 6, 14, 1, 7, 15),
    SKELETON(7, Kind.MONSTER, R.drawable.blockee_skeleton, R.drawable.btn_zako, R.string.skeleton, R.string.event_skeleton_help,
            10, 55, 7, 14, 2, 8, 20),
    CYCLOPS(8, Kind.MONSTER, R.drawable.event_cyclops, R.drawable.btn_zako, R.string.event_cyclops, R.string.event_cyclops_help,
            20, 88, 8, 16, 2, 8, 26),
    // The skeleton king's companions; they carry a ring or a sword.
    SQULETON(9, Kind.MONSTER, R.drawable.event_squleton, R.drawable.btn_zako, R.string.event_squleton, R.string.event_squleton_help,
            14, 66, 8, 15, 3, 9, 20),
    SKELETON_FIGHTER(10, Kind.MONSTER, R.drawable.event_skeleton_fighter, R.drawable.btn_zako, R.string.event_skeleton_fighter, R.string.event_skeleton_fighter_help,
            18, 77, 9, 16, 3, 10, 19),
    // Bosses come at power 8, 10, 12 and so on; SKELETON_KING is always the last one.
    EARTH_KNIGHT(11, Kind.BOSS, R.drawable.hero_earth_knight, R.drawable.btn_boss, R.string.hero_earth_knight, R.string.event_earth_knight_help,
            60, 110, 8, 16, 4, 8, 22),
    FIRE_KNIGHT(12, Kind.BOSS, R.drawable.hero_fire_knight, R.drawable.btn_boss, R.string.hero_fire_knight, R.string.event_fire_knight_help,
            40, 88, 10, 16, 3, 8, 20),
    WATER_KNIGHT(13, Kind.BOSS, R.drawable.hero_water_knight, R.drawable.btn_boss, R.string.hero_water_knight, R.string.event_water_knight_help,
            40, 88, 8, 16, 6, 10, 20),
    /**
     * WIND_KNIGHT and CAT_SITH are the fastest bosses at 14 and 13; at power 8 WIND_KNIGHT has 40
     * + 70 = 110 life.
     */
    WIND_KNIGHT(14, Kind.BOSS, R.drawable.hero_wind_knight, R.drawable.btn_boss, R.string.hero_wind_knight, R.string.event_wind_knight_help,
            40, 88, 8, 16, 3, 8, 14),
    CAT_SITH(15, Kind.BOSS, R.drawable.event_cat_sith, R.drawable.btn_boss, R.string.event_cat_sith, R.string.event_cat_sith_help,
            40, 88, 8, 18, 2, 8, 13),
    /**
     * The highest life and slowest speed: at power 10 its life is 80 + 154 = 234, and its speed
     * stays 30.
     */
    WAILING_WALL(16, Kind.BOSS, R.drawable.event_wailing_wall, R.drawable.btn_boss, R.string.event_wailing_wall, R.string.event_wailing_wall_help,
            80, 154, 6, 16, 6, 12, 30),
    DEMON(17, Kind.BOSS, R.drawable.event_demon, R.drawable.btn_boss, R.string.event_demon, R.string.event_demon_help,
            50, 110, 12, 18, 4, 10, 18),
    STEEL_CYCLOPS(18, Kind.BOSS, R.drawable.event_steel_cyclops, R.drawable.btn_boss, R.string.event_steel_cyclops, R.string.event_steel_cyclops_help,
            60, 132, 12, 18, 8, 12, 24),
    SKELETON_KING(19, Kind.BOSS, R.drawable.hero_skeleton_king, R.drawable.btn_boss, R.string.hero_skeleton_king, R.string.event_skeleton_king_help,
            80, 132, 12, 18, 6, 12, 20),
    /**
     * Non-fighting kinds use the short constructor, so all their stats, speed included, are 0.
     */
    MERCHANT(20, Kind.MERCHANT, R.drawable.blockee_merchant, R.drawable.btn_shop, R.string.merchant, R.string.event_merchant_help),
    DOOR(21, Kind.DOOR, R.drawable.event_door, R.drawable.btn_brave, R.string.event_door, R.string.event_door_help),
    TRAP(22, Kind.TRAP, R.drawable.event_trap, R.drawable.btn_brave, R.string.event_trap, R.string.event_trap_help),
    // The two kinds built with a hero class: the card shows the class's icon.
    VETERAN(23, Kind.VETERAN, R.drawable.blockee_novice, R.drawable.btn_fairy, R.string.event_veteran, R.string.event_veteran_help),
    GLADIATOR(24, Kind.GLADIATOR, R.drawable.blockee_guard, R.drawable.btn_zako, R.string.event_gladiator, R.string.event_gladiator_help),
    COLOSSEUM_MASTER(25, Kind.MASTER, R.drawable.blockee_sword_master, R.drawable.btn_boss, R.string.colosseum_master, R.string.event_colosseum_master_help),
    GAME_OVER(26, Kind.ENDING, R.drawable.lose, R.drawable.btn_boss, R.string.event_game_over, R.string.event_game_over_help),
    WIN_NORMAL(27, Kind.ENDING, R.drawable.win, R.drawable.btn_fairy, R.string.event_win_normal, R.string.event_win_normal_help),
    WIN_GOLDEN(28, Kind.ENDING, R.drawable.win, R.drawable.btn_shop, R.string.event_win_golden, R.string.event_win_golden_help);

    /**
     * Private, so outside code sees a type's kind only through the predicates below.
     */
    private enum Kind { MONSTER, BOSS, MERCHANT, DOOR, TRAP, VETERAN, GLADIATOR, MASTER, ENDING }

    public final int id;
    private final Kind kind;
    public final int icon;
    public final int background;
    public final int nameRes;
    public final int help;
    /**
     * Read only by getAbility; speed has no step, so power never changes it.
     */
    private final int life, lifeStep, attack, attackStep, defense, defenseStep, speed;

    EventType(int id, Kind kind, int icon, int background, int nameRes, int help) {
        this(id, kind, icon, background, nameRes, help, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Arguments come in pairs of base and step per stat, then the fixed speed, and the constants'
     * tables must follow this order.
     */
    EventType(int id, Kind kind, int icon, int background, int nameRes, int help,
              int life, int lifeStep, int attack, int attackStep, int defense, int defenseStep, int speed) {
        this.id = id;
        this.kind = kind;
        this.icon = icon;
        this.background = background;
        this.nameRes = nameRes;
        this.help = help;
        this.life = life;
        this.lifeStep = lifeStep;
        this.attack = attack;
        this.attackStep = attackStep;
        this.defense = defense;
        this.defenseStep = defenseStep;
        this.speed = speed;
    }

    /**
     * Returns null for an id that no event type has.
     */
    public static EventType fromId(int id) {
        for (EventType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        // Ids run 1 to 28 without gaps, so only values outside that range reach this.
        return null;
    }

    /**
     * A new Ability each call; kinds that never fight give all zeros.
     */
    public Ability getAbility(int power) {
        Ability ability = new Ability();
        // SLIME at power 5 has life 14 + 330/10 = 47, attack 5 + 65/10 = 11, defense 3 + 40/10 = 7
        // and speed 20. The step is multiplied before the division, so odd powers still add.
        ability.life = life + lifeStep * power / 10;
        ability.attack = attack + attackStep * power / 10;
        ability.defense = defense + defenseStep * power / 10;
        ability.speed = speed;
        return ability;
    }

    public boolean needsHeroClass() {
        // The two kinds built with a hero class, VETERAN and GLADIATOR.
        return kind == Kind.VETERAN || kind == Kind.GLADIATOR;
    }

    public boolean isMonster() {
        // Bosses are excluded; isEnemy covers both.
        return kind == Kind.MONSTER;
    }

    public boolean isBoss() {
        // Only the nine types from EARTH_KNIGHT to SKELETON_KING.
        return kind == Kind.BOSS;
    }

    public boolean isEnemy() {
        // True for monsters and bosses, the kinds with stats. GLADIATOR is not counted, and its
        // own stats here are all 0.
        return kind == Kind.MONSTER || kind == Kind.BOSS;
    }

    public boolean isEnding() {
        return kind == Kind.ENDING;
    }

    /**
     * Colosseum: game over, and the challenge of the colosseum master after round 39.
     */
    public boolean endsRun() {
        // COLOSSEUM_MASTER is the only non-ENDING type that ends a run.
        return kind == Kind.ENDING || kind == Kind.MASTER;
    }

    public boolean hasOpponent() {
        // Only GLADIATOR; VETERAN, also built with a hero class, is not an opponent.
        return kind == Kind.GLADIATOR;
    }

    public boolean isMinion() {
        // The same test as isMonster.
        return kind == Kind.MONSTER;
    }

    public boolean showsPower() {
        // The fighting kinds and GLADIATOR; VETERAN is left out here but shows its ability below.
        return kind == Kind.MONSTER || kind == Kind.BOSS || kind == Kind.GLADIATOR;
    }

    public boolean showsAbility() {
        return kind == Kind.MONSTER || kind == Kind.BOSS || kind == Kind.GLADIATOR || kind == Kind.VETERAN;
    }

    /**
     * Kinds whose tier is an item the hero buys, opens or takes.
     */
    public boolean hasItem() {
        // VETERAN is the only kind that is both built with a hero class and holding an item.
        return kind == Kind.MERCHANT || kind == Kind.DOOR || kind == Kind.TRAP || kind == Kind.VETERAN;
    }

    @Override
    public String toString() {
        // Display text comes from the string resource nameRes, so printing a constant gives its
        // localized name rather than the constant name.
        return G.getContext().getString(nameRes);
    }
}
