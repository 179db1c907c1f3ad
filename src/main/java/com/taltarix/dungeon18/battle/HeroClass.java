/*
 * Defines every hero class as a fixed table of game data: resource ids for its name, description,
 * portrait and two panels, a flag that keeps it out of the dungeon, seven starting values, eight
 * limit values, the skills it can use, its feats combined into one long mask, and the items it can
 * master. The constructor unpacks the two int arrays by position into named final fields, so the
 * order of numbers in each constant matters. Saved ids come back through fromId, and toString
 * gives the localized name.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.R;

/**
 * The hero classes. Each constant holds its base attributes (life, attack, defense, speed, keys,
 * coins, stars), the lower and upper ends of its four attribute limits, its skills, its feats and
 * the equipment it can master. id is what the stores save and what the fragments pass in their
 * bundles.
 */
public enum HeroClass {
    /**
     * Worked layout: base {100, 10, 5, 20, 2, 20, 20} gives life 100, attack 10, defense 5, speed
     * 20, key 2, coin 20, star 20; limits {500, 800, 50, 80, 50, 80, 10, 12} give life 500..800,
     * attack 50..80, defense 50..80 and speed 10..12.
     */
    NOVICE(1, R.string.hero_novice, R.string.hero_novice_description, R.drawable.blockee_novice,
            R.drawable.bg_brave, R.drawable.btn_brave, false,
            new int[]{100, 10, 5, 20, 2, 20, 20}, new int[]{500, 800, 50, 80, 50, 80, 10, 12},
            new Skill[]{Skill.LIFE_UP, Skill.ATTACK_UP, Skill.DEFENSE_UP, Skill.SPEED_UP},
            new Feat[]{Feat.APPRENTICE},
            new Item[]{Item.WOODEN_SWORD, Item.WOODEN_DAGGER, Item.WOODEN_STAFF, Item.WOODEN_SHIELD,
                    Item.WOODEN_RING, Item.IRON_SWORD, Item.IRON_SHIELD, Item.IRON_BOOTS,
                    Item.IRON_RING}),
    BARBARIAN(2, R.string.hero_barbarian, R.string.hero_barbarian_description, R.drawable.hero_barbarian,
            R.drawable.bg_brave, R.drawable.btn_brave, false,
            new int[]{140, 11, 4, 21, 1, 10, 20}, new int[]{700, 1000, 60, 90, 40, 60, 11, 13},
            new Skill[]{Skill.LIFE_UP, Skill.ATTACK_UP, Skill.DEFENSE_UP, Skill.WAR_CRY},
            new Feat[]{Feat.GEM_SEEKER, Feat.RICH},
            new Item[]{Item.WOODEN_SWORD, Item.IRON_SWORD, Item.IRON_SWORD_1, Item.GREAT_SWORD,
                    Item.MITHRIL_SWORD, Item.FIRE_SWORD, Item.YGGDRASIL_SWORD}),
    BERSERKER(3, R.string.hero_berserker, R.string.hero_berserker_description, R.drawable.hero_berserker,
            R.drawable.bg_brave, R.drawable.btn_brave, false,
            new int[]{110, 14, 4, 20, 1, 10, 20}, new int[]{500, 800, 80, 110, 30, 50, 10, 12},
            new Skill[]{Skill.ATTACK_UP, Skill.DEFENSE_UP, Skill.LIFE_UP, Skill.TWO_HAND_HOLD},
            new Feat[]{Feat.LUCKY, Feat.RAGE},
            new Item[]{Item.IRON_SWORD, Item.GREAT_SWORD, Item.MITHRIL_SWORD, Item.THUNDER_SWORD,
                    Item.SKULL_SWORD, Item.IRON_DAGGER, Item.BLACK_RING}),
    DRAGOON(4, R.string.hero_dragoon, R.string.hero_dragoon_description, R.drawable.hero_dragoon,
            R.drawable.bg_brave, R.drawable.btn_brave, false,
            new int[]{110, 9, 6, 22, 2, 15, 20}, new int[]{600, 900, 50, 70, 70, 100, 11, 13},
            new Skill[]{Skill.DEFENSE_UP, Skill.ATTACK_UP, Skill.LIFE_UP, Skill.TWO_HAND_HOLD},
            new Feat[]{Feat.BURST_DOOR, Feat.BARGAIN, Feat.BLOCK},
            new Item[]{Item.WOODEN_SHIELD, Item.IRON_SHIELD, Item.IRON_SHIELD_1, Item.TOWER_SHIELD,
                    Item.MITHRIL_SHIELD, Item.BLACK_SHIELD, Item.IRON_BOOTS, Item.MITHRIL_BOOTS}),
    THIEF(5, R.string.hero_thief, R.string.hero_thief_description, R.drawable.hero_thief,
            R.drawable.bg_brave, R.drawable.btn_brave, false,
            new int[]{90, 9, 4, 17, 3, 30, 20}, new int[]{400, 700, 50, 70, 40, 60, 8, 10},
            new Skill[]{Skill.SPEED_UP, Skill.ATTACK_UP, Skill.DEFENSE_UP},
            new Feat[]{Feat.UNLOCK, Feat.DISARM_TRAP, Feat.STEAL},
            new Item[]{Item.WOODEN_DAGGER, Item.IRON_DAGGER, Item.IRON_DAGGER_1, Item.WIND_DAGGER,
                    Item.MITHRIL_DAGGER, Item.IRON_BOOTS, Item.WIND_BOOTS}),
    ASSASSIN(6, R.string.hero_assassin, R.string.hero_assassin_description, R.drawable.hero_assassin,
            R.drawable.bg_brave, R.drawable.btn_brave, false,
            new int[]{90, 12, 4, 16, 2, 20, 20}, new int[]{400, 700, 70, 100, 40, 60, 7, 9},
            new Skill[]{Skill.SPEED_UP, Skill.ATTACK_UP, Skill.DEFENSE_UP},
            new Feat[]{Feat.PURIFICATION, Feat.EVASION, Feat.LIFE_LEECH},
            new Item[]{Item.IRON_DAGGER, Item.WIND_DAGGER, Item.MITHRIL_DAGGER, Item.SHADOW_DAGGER,
                    Item.YGGDRASIL_DAGGER, Item.SKULL_RING}),
    CRUSADER(7, R.string.crusader, R.string.hero_crusader_description, R.drawable.blockee_crusader,
            R.drawable.bg_brave, R.drawable.btn_brave, false,
            new int[]{120, 10, 7, 21, 1, 30, 20}, new int[]{600, 900, 60, 80, 60, 90, 10, 12},
            new Skill[]{Skill.LIFE_UP, Skill.ATTACK_UP, Skill.DEFENSE_UP},
            new Feat[]{Feat.SHOPPING, Feat.FORGING},
            new Item[]{Item.IRON_SWORD, Item.IRON_SHIELD, Item.WHITE_SHIELD, Item.HOLY_SWORD,
                    Item.HOLY_SHIELD, Item.WHITE_RING, Item.RING_OF_GODDESS}),
    /**
     * First of the four classes that isKnight accepts. The knights share bg_boss and btn_boss with
     * SKELETON_KING, so the panel alone does not identify a knight.
     */
    EARTH_KNIGHT(8, R.string.hero_earth_knight, R.string.hero_earth_knight_description, R.drawable.hero_earth_knight,
            R.drawable.bg_boss, R.drawable.btn_boss, false,
            new int[]{160, 10, 6, 22, 1, 10, 20}, new int[]{800, 1100, 50, 80, 50, 80, 11, 13},
            new Skill[]{Skill.MORE_LIFE_UP, Skill.ATTACK_UP, Skill.DEFENSE_UP},
            new Feat[]{Feat.YELLOW_MIRROR},
            new Item[]{Item.TOWER_SHIELD, Item.WHITE_SHIELD, Item.YELLOW_RING, Item.IRON_RING}),
    /**
     * Each knight carries exactly one MORE_* skill and one *_MIRROR feat; SWORD_MASTER also has
     * MORE_ATTACK_UP but no mirror.
     */
    FIRE_KNIGHT(9, R.string.hero_fire_knight, R.string.hero_fire_knight_description, R.drawable.hero_fire_knight,
            R.drawable.bg_boss, R.drawable.btn_boss, false,
            new int[]{110, 14, 5, 20, 1, 10, 20}, new int[]{500, 800, 80, 110, 40, 70, 10, 12},
            new Skill[]{Skill.MORE_ATTACK_UP, Skill.DEFENSE_UP, Skill.LIFE_UP},
            new Feat[]{Feat.RED_MIRROR},
            new Item[]{Item.GREAT_SWORD, Item.FIRE_SWORD, Item.RED_RING, Item.IRON_SWORD}),
    WATER_KNIGHT(10, R.string.hero_water_knight, R.string.hero_water_knight_description, R.drawable.hero_water_knight,
            R.drawable.bg_boss, R.drawable.btn_boss, false,
            new int[]{110, 10, 8, 20, 1, 10, 20}, new int[]{500, 800, 50, 80, 80, 110, 10, 12},
            new Skill[]{Skill.MORE_DEFENSE_UP, Skill.ATTACK_UP, Skill.LIFE_UP},
            new Feat[]{Feat.BLUE_MIRROR},
            new Item[]{Item.ICE_SWORD, Item.MITHRIL_SHIELD, Item.BLUE_RING, Item.IRON_SHIELD}),
    /**
     * Its speed limits of 7..9 are the lowest band, shared with ASSASSIN and FAIRY; since speed is
     * an interval, a lower band is the faster one.
     */
    WIND_KNIGHT(11, R.string.hero_wind_knight, R.string.hero_wind_knight_description, R.drawable.hero_wind_knight,
            R.drawable.bg_boss, R.drawable.btn_boss, false,
            new int[]{100, 10, 5, 16, 1, 10, 20}, new int[]{400, 700, 50, 80, 40, 70, 7, 9},
            new Skill[]{Skill.MORE_SPEED_UP, Skill.ATTACK_UP, Skill.DEFENSE_UP},
            new Feat[]{Feat.GREEN_MIRROR},
            new Item[]{Item.THUNDER_SWORD, Item.WIND_BOOTS, Item.GREEN_RING, Item.IRON_BOOTS}),
    /**
     * Every class from here to the end passes true for special, so ids 12..20 are exactly the ones
     * isSpecial reports.
     */
    FAIRY(12, R.string.fairy, R.string.hero_fairy_description, R.drawable.blockee_fairy,
            R.drawable.bg_fairy, R.drawable.btn_fairy, true,
            new int[]{80, 8, 4, 15, 2, 20, 40}, new int[]{400, 600, 40, 60, 40, 60, 7, 9},
            new Skill[]{Skill.LIFE_UP, Skill.ATTACK_UP, Skill.DEFENSE_UP, Skill.SPEED_UP},
            new Feat[]{Feat.HOLY_ONE},
            new Item[]{Item.WOODEN_STAFF, Item.MITHRIL_STAFF, Item.YGGDRASIL_STAFF, Item.WHITE_RING,
                    Item.YGGDRASIL_RING}),
    VALKYRIE(13, R.string.valkyrie, R.string.hero_valkyrie_description, R.drawable.blockee_valkyrie,
            R.drawable.bg_fairy, R.drawable.btn_fairy, true,
            new int[]{130, 12, 8, 19, 1, 20, 20}, new int[]{700, 1000, 70, 100, 70, 100, 9, 11},
            new Skill[]{Skill.ATTACK_UP, Skill.DEFENSE_UP, Skill.LIFE_UP},
            new Feat[]{Feat.HEAL, Feat.BLOCK},
            new Item[]{Item.MITHRIL_SWORD, Item.MITHRIL_SHIELD, Item.HOLY_SWORD, Item.HOLY_SHIELD,
                    Item.RING_OF_GODDESS}),
    SWORD_MASTER(14, R.string.hero_sword_master, R.string.hero_sword_master_description, R.drawable.blockee_sword_master,
            R.drawable.bg_fairy, R.drawable.btn_fairy, true,
            new int[]{120, 15, 6, 18, 1, 20, 20}, new int[]{600, 900, 90, 120, 50, 80, 9, 11},
            new Skill[]{Skill.MORE_ATTACK_UP, Skill.DEFENSE_UP, Skill.TWO_HAND_HOLD, Skill.WAR_CRY},
            new Feat[]{Feat.EXPERIENCE},
            new Item[]{Item.IRON_SWORD, Item.GREAT_SWORD, Item.MITHRIL_SWORD, Item.FIRE_SWORD,
                    Item.ICE_SWORD, Item.THUNDER_SWORD, Item.HOLY_SWORD}),
    /**
     * Starts with 60 coins, the most of any class, and is the only class that uses the shop
     * panels.
     */
    MERCHANT(15, R.string.merchant, R.string.hero_merchant_description, R.drawable.blockee_merchant,
            R.drawable.bg_shop, R.drawable.btn_shop, true,
            new int[]{100, 8, 5, 21, 2, 60, 20}, new int[]{500, 800, 40, 70, 40, 70, 10, 12},
            new Skill[]{Skill.LIFE_UP, Skill.ATTACK_UP, Skill.DEFENSE_UP},
            new Feat[]{Feat.RICH, Feat.BARGAIN, Feat.SHOPPING},
            new Item[]{Item.WOODEN_RING, Item.IRON_RING, Item.YELLOW_RING, Item.RED_RING,
                    Item.BLUE_RING, Item.GREEN_RING, Item.WHITE_RING}),
    /**
     * Starts with 0 keys, 0 coins and 0 stars; its FRENZY skill is paid in souls rather than
     * stars.
     */
    SKELETON_KING(16, R.string.hero_skeleton_king, R.string.hero_skeleton_king_description, R.drawable.hero_skeleton_king,
            R.drawable.bg_boss, R.drawable.btn_boss, true,
            new int[]{200, 15, 8, 20, 0, 0, 0}, new int[]{800, 1200, 80, 120, 60, 90, 9, 11},
            new Skill[]{Skill.FRENZY, Skill.ATTACK_UP, Skill.DEFENSE_UP},
            new Feat[]{Feat.DARK_PRESENCE},
            new Item[]{Item.SKULL_SWORD, Item.SKULL_SHIELD, Item.SKULL_RING, Item.BLACK_SHIELD,
                    Item.BLACK_RING}),
    /**
     * Blue, red and green mages pass an empty Feat array, which leaves featMask at 0; CLERIC is
     * the only mage with a feat.
     */
    BLUE_MAGE(17, R.string.hero_blue_mage, R.string.hero_blue_mage_description, R.drawable.hero_mage,
            R.drawable.bg_fairy, R.drawable.btn_fairy, true,
            new int[]{80, 8, 4, 20, 1, 20, 20}, new int[]{400, 600, 40, 60, 40, 60, 10, 12},
            new Skill[]{Skill.DEFENSE_UP, Skill.LIFE_UP},
            new Feat[]{},
            new Item[]{Item.WOODEN_STAFF, Item.MITHRIL_STAFF, Item.BLUE_RING}),
    RED_MAGE(18, R.string.hero_red_mage, R.string.hero_red_mage_description, R.drawable.hero_mage,
            R.drawable.bg_fairy, R.drawable.btn_fairy, true,
            new int[]{80, 10, 3, 20, 1, 20, 20}, new int[]{400, 600, 40, 60, 40, 60, 10, 12},
            new Skill[]{Skill.ATTACK_UP, Skill.LIFE_UP},
            new Feat[]{},
            new Item[]{Item.WOODEN_STAFF, Item.MITHRIL_STAFF, Item.RED_RING}),
    CLERIC(19, R.string.hero_cleric, R.string.hero_cleric_description, R.drawable.hero_mage,
            R.drawable.bg_fairy, R.drawable.btn_fairy, true,
            new int[]{100, 7, 5, 20, 1, 20, 20}, new int[]{500, 700, 30, 50, 40, 60, 10, 12},
            new Skill[]{Skill.LIFE_UP, Skill.DEFENSE_UP},
            new Feat[]{Feat.HEAL},
            new Item[]{Item.WOODEN_STAFF, Item.MITHRIL_STAFF, Item.WHITE_RING}),
    GREEN_MAGE(20, R.string.hero_green_mage, R.string.hero_green_mage_description, R.drawable.hero_mage,
            R.drawable.bg_fairy, R.drawable.btn_fairy, true,
            new int[]{80, 8, 4, 18, 1, 20, 20}, new int[]{400, 600, 40, 60, 40, 60, 9, 11},
            new Skill[]{Skill.SPEED_UP, Skill.LIFE_UP},
            new Feat[]{},
            new Item[]{Item.WOODEN_STAFF, Item.MITHRIL_STAFF, Item.GREEN_RING});

    /**
     * Must stay unique across constants, since fromId returns the first match it finds.
     */
    public final int id;
    public final int nameRes;
    public final int descriptionRes;
    // Portrait of the class.
    public final int icon;
    // A plain panel (bg_*) and a pressable one with pressed and disabled states (btn_*).
    private final int background;
    private final int listBackground;
    /**
     * True for FAIRY through GREEN_MAGE; read only through isSpecial.
     */
    private final boolean special;
    /**
     * Starting values, taken from base[0] to base[6] in this order.
     */
    public final int life, attack, defense, speed, key, coin, star;
    // Lower and upper ends of the life, attack, defense and speed limits.
    public final int lifeMin, lifeMax, attackMin, attackMax, defenseMin, defenseMax, speedMin, speedMax;
    /**
     * The constant's own array, not a copy, so writing into it through this public field would
     * change the class for every caller.
     */
    public final Skill[] skills;
    /**
     * Every feat of the class combined by Feat.addTo, starting from 0; an empty feat list leaves
     * 0.
     */
    public final long featMask;
    /**
     * Items a hero of this class can master; like skills, the array is shared and can be written
     * through this field.
     */
    public final Item[] equipments;

    /**
     * base needs at least 7 entries and limits at least 8; a shorter array makes the indexing
     * below throw during enum initialization, and any extra entries are ignored.
     */
    HeroClass(int id, int nameRes, int descriptionRes, int icon, int background, int listBackground, boolean special,
              int[] base, int[] limits, Skill[] skills, Feat[] feats, Item[] equipments) {
        this.id = id;
        this.nameRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.icon = icon;
        this.background = background;
        this.listBackground = listBackground;
        this.special = special;
        this.life = base[0];
        this.attack = base[1];
        this.defense = base[2];
        this.speed = base[3];
        this.key = base[4];
        this.coin = base[5];
        this.star = base[6];
        this.lifeMin = limits[0];
        this.lifeMax = limits[1];
        this.attackMin = limits[2];
        this.attackMax = limits[3];
        this.defenseMin = limits[4];
        this.defenseMax = limits[5];
        this.speedMin = limits[6];
        this.speedMax = limits[7];
        this.skills = skills;
        // Folds the feats left to right, each addTo call taking the mask built so far; for
        // example, DRAGOON starts from 0 and applies BURST_DOOR, then BARGAIN, then BLOCK.
        long mask = 0L;
        for (Feat feat : feats) {
            mask = feat.addTo(mask);
        }
        this.featMask = mask;
        this.equipments = equipments;
    }

    /**
     * Returns null for an id that no class has.
     */
    public static HeroClass fromId(int id) {
        // Linear scan over a fresh values() array. Any id outside 1..20 returns null, so code
        // restoring saved data must handle that case.
        for (HeroClass heroClass : values()) {
            if (heroClass.id == id) {
                return heroClass;
            }
        }
        return null;
    }

    /**
     * The plain bg_* panel: bg_brave for the ordinary classes, bg_boss for the knights and
     * SKELETON_KING, bg_fairy or bg_shop for the other special classes.
     */
    public int getBackgroundRes() {
        return background;
    }

    /**
     * The btn_* resource, always paired with the background of the same name, so btn_brave goes
     * with bg_brave, btn_boss with bg_boss, and so on.
     */
    public int getListBackgroundRes() {
        return listBackground;
    }

    /**
     * Reference comparison is enough because each enum constant exists once.
     */
    public boolean isKnight() {
        return this == EARTH_KNIGHT || this == FIRE_KNIGHT || this == WATER_KNIGHT || this == WIND_KNIGHT;
    }

    /**
     * Veterans of these classes never appear in the dungeon.
     */
    public boolean isSpecial() {
        return special;
    }

    /**
     * Returns the localized name from nameRes rather than the constant name, so printing or
     * concatenating a HeroClass shows translated text; the lookup happens on every call.
     */
    @Override
    public String toString() {
        return G.getContext().getString(nameRes);
    }
}
