/*
 * Catalogues every item as an enum constant holding a stable id, a category, resource ids, a price
 * in coins, a stat bonus and the actor whose cards a mastery yields. The private Type settles the
 * category questions: whether the item counts as equipment (and so gets a mastered background and
 * belongs to the collection), whether it can be forged, and which actor it falls back to.
 * Constants built with the shorter constructor take the Type's actor; the longer one overrides it,
 * as GREAT_SWORD does with CLEAVE.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.Card;

/**
 * Everything an event can carry: stars, keys, coins, crystals, functional rings and equipment.
 * bonus is the stat change an item gives when it is taken; price is what a merchant asks in coins.
 * id is what the stores save, so it must never change.
 */
public enum Item {
    // No item.
    NONE(0, Type.OTHER, 0, R.string.item_none, 0, 0, 0, 0, 0, 0),
    /**
     * Arguments run id, type, icon, name, help text, price, then the life, attack, defense and
     * speed bonus.
     */
    STAR(1, Type.OTHER, R.drawable.item_star, R.string.item_star, R.string.item_star_help, 0, 0, 0, 0, 0),
    KEY(2, Type.OTHER, R.drawable.item_key, R.string.item_key, R.string.item_key_help, 0, 0, 0, 0, 0),
    // Coins add 1, 2 and 4 gold; a dungeon drop stores its coin count in the event's amount.
    COPPER_COIN(3, Type.COIN, R.drawable.item_copper_coin, R.string.item_copper_coin, 0, 0, 0, 0, 0, 0),
    SILVER_COIN(4, Type.COIN, R.drawable.item_silver_coin, R.string.item_silver_coin, 0, 0, 0, 0, 0, 0),
    GOLDEN_COIN(5, Type.COIN, R.drawable.item_golden_coin, R.string.item_golden_coin, 0, 0, 0, 0, 0, 0),
    // Crystals, dropped by monsters (white ones by bosses): life, attack, defense, speed.
    YELLOW_CRYSTAL(6, Type.CRYSTAL, R.drawable.item_yellow_crystal, R.string.item_yellow_crystal, 0, 0, 10, 0, 0, 0),
    RED_CRYSTAL(7, Type.CRYSTAL, R.drawable.item_red_crystal, R.string.item_red_crystal, 0, 0, 0, 1, 0, 0),
    BLUE_CRYSTAL(8, Type.CRYSTAL, R.drawable.item_blue_crystal, R.string.item_blue_crystal, 0, 0, 0, 0, 1, 0),
    GREEN_CRYSTAL(9, Type.CRYSTAL, R.drawable.item_green_crystal, R.string.item_green_crystal, 0, 0, 0, 0, 0, -1),
    /**
     * Gives the sum of the yellow, red and blue crystal bonuses: 10 life, 1 attack and 1 defense.
     */
    WHITE_CRYSTAL(10, Type.CRYSTAL, R.drawable.item_white_crystal, R.string.item_white_crystal, 0, 0, 10, 1, 1, 0),
    // Functional rings, found in traps; their effect is applied by the floor, not by bonus.
    RING_OF_LIFE(11, Type.MAGIC, R.drawable.item_magic_ring, R.string.item_ring_of_life, R.string.item_ring_of_life_help, 0, 0, 0, 0, 0),
    RING_OF_ATTACK(12, Type.MAGIC, R.drawable.item_magic_ring, R.string.item_ring_of_attack, R.string.item_ring_of_attack_help, 0, 0, 0, 0, 0),
    RING_OF_DEFENSE(13, Type.MAGIC, R.drawable.item_magic_ring, R.string.item_ring_of_defense, R.string.item_ring_of_defense_help, 0, 0, 0, 0, 0),
    RING_OF_SPEED(14, Type.MAGIC, R.drawable.item_magic_ring, R.string.item_ring_of_speed, R.string.item_ring_of_speed_help, 0, 0, 0, 0, 0),
    // Equipment: bonus is added to the hero when it is taken, and it can be mastered.
    WOODEN_SWORD(15, Type.SWORD, R.drawable.item_sword, R.string.item_wooden_sword, 0, 8, 0, 2, 0, 0),
    IRON_SWORD(16, Type.SWORD, R.drawable.item_sword, R.string.item_iron_sword, 0, 15, 0, 4, 0, 0),
    IRON_SWORD_1(17, Type.SWORD, R.drawable.item_sword, R.string.item_iron_sword_1, 0, 18, 0, 5, 0, 0),
    /**
     * Passes CLEAVE, so mastering it yields CLEAVE cards instead of the sword default SLASH; its
     * speed bonus of +1 raises the interval, which isSpeedItem does not count.
     */
    GREAT_SWORD(18, Type.SWORD, R.drawable.item_sword, R.string.item_great_sword, 0, 25, 0, 7, 0, 1, Actor.CLEAVE),
    MITHRIL_SWORD(19, Type.SWORD, R.drawable.item_sword, R.string.item_mithril_sword, 0, 40, 0, 7, 0, 0),
    FIRE_SWORD(20, Type.SWORD, R.drawable.item_sword, R.string.item_fire_sword, 0, 50, 0, 10, 0, 0),
    ICE_SWORD(21, Type.SWORD, R.drawable.item_sword, R.string.item_ice_sword, 0, 50, 0, 8, 3, 0),
    THUNDER_SWORD(22, Type.SWORD, R.drawable.item_sword, R.string.item_thunder_sword, 0, 50, 0, 8, 0, -1),
    SKULL_SWORD(23, Type.SWORD, R.drawable.item_sword, R.string.item_skull_sword, 0, 60, 0, 13, 0, 1),
    /**
     * REVIVE is shared with HOLY_SHIELD and RING_OF_GODDESS, while every YGGDRASIL item passes
     * QUICKEN.
     */
    HOLY_SWORD(24, Type.SWORD, R.drawable.item_sword, R.string.item_holy_sword, 0, 70, 50, 10, 0, 0, Actor.REVIVE),
    YGGDRASIL_SWORD(25, Type.SWORD, R.drawable.item_sword, R.string.item_yggdrasil_sword, 0, 60, 20, 8, 0, 0, Actor.QUICKEN),
    WOODEN_DAGGER(26, Type.DAGGER, R.drawable.item_dagger, R.string.item_wooden_dagger, 0, 8, 0, 1, 0, -1),
    IRON_DAGGER(27, Type.DAGGER, R.drawable.item_dagger, R.string.item_iron_dagger, 0, 15, 0, 2, 0, -1),
    IRON_DAGGER_1(28, Type.DAGGER, R.drawable.item_dagger, R.string.item_iron_dagger_1, 0, 18, 0, 3, 0, -1),
    WIND_DAGGER(29, Type.DAGGER, R.drawable.item_dagger, R.string.item_wind_dagger, 0, 25, 0, 2, 0, -2),
    MITHRIL_DAGGER(30, Type.DAGGER, R.drawable.item_dagger, R.string.item_mithril_dagger, 0, 40, 0, 4, 0, -2),
    SHADOW_DAGGER(31, Type.DAGGER, R.drawable.item_dagger, R.string.item_shadow_dagger, 0, 50, 0, 6, 0, -2),
    YGGDRASIL_DAGGER(32, Type.DAGGER, R.drawable.item_dagger, R.string.item_yggdrasil_dagger, 0, 60, 20, 5, 0, -1, Actor.QUICKEN),
    /**
     * Staffs and rings count as equipment but their Type marks them not forgeable.
     */
    WOODEN_STAFF(33, Type.STAFF, R.drawable.item_staff, R.string.item_wooden_staff, 0, 10, 10, 1, 0, 0),
    MITHRIL_STAFF(34, Type.STAFF, R.drawable.item_staff, R.string.item_mithril_staff, 0, 40, 30, 3, 0, 0),
    YGGDRASIL_STAFF(35, Type.STAFF, R.drawable.item_staff, R.string.item_yggdrasil_staff, 0, 60, 60, 4, 0, 0, Actor.QUICKEN),
    WOODEN_SHIELD(36, Type.SHIELD, R.drawable.item_shield, R.string.item_wooden_shield, 0, 8, 0, 0, 2, 0),
    IRON_SHIELD(37, Type.SHIELD, R.drawable.item_shield, R.string.item_iron_shield, 0, 15, 0, 0, 4, 0),
    IRON_SHIELD_1(38, Type.SHIELD, R.drawable.item_shield, R.string.item_iron_shield_1, 0, 18, 0, 0, 5, 0),
    TOWER_SHIELD(39, Type.SHIELD, R.drawable.item_shield, R.string.item_tower_shield, 0, 25, 0, 0, 7, 1),
    MITHRIL_SHIELD(40, Type.SHIELD, R.drawable.item_shield, R.string.item_mithril_shield, 0, 40, 0, 0, 7, 0),
    WHITE_SHIELD(41, Type.SHIELD, R.drawable.item_shield, R.string.item_white_shield, 0, 50, 30, 0, 8, 0),
    BLACK_SHIELD(42, Type.SHIELD, R.drawable.item_shield, R.string.item_black_shield, 0, 50, 0, 0, 11, 1),
    SKULL_SHIELD(43, Type.SHIELD, R.drawable.item_shield, R.string.item_skull_shield, 0, 60, 0, 0, 13, 1),
    HOLY_SHIELD(44, Type.SHIELD, R.drawable.item_shield, R.string.item_holy_shield, 0, 70, 50, 0, 10, 0, Actor.REVIVE),
    YGGDRASIL_SHIELD(45, Type.SHIELD, R.drawable.item_shield, R.string.item_yggdrasil_shield, 0, 60, 20, 0, 8, 0, Actor.QUICKEN),
    IRON_BOOTS(46, Type.BOOTS, R.drawable.item_boots, R.string.item_iron_boots, 0, 15, 0, 0, 1, -1),
    IRON_BOOTS_1(47, Type.BOOTS, R.drawable.item_boots, R.string.item_iron_boots_1, 0, 18, 0, 0, 2, -1),
    MITHRIL_BOOTS(48, Type.BOOTS, R.drawable.item_boots, R.string.item_mithril_boots, 0, 40, 0, 0, 2, -2),
    WIND_BOOTS(49, Type.BOOTS, R.drawable.item_boots, R.string.item_wind_boots, 0, 50, 0, 0, 0, -3),
    WOODEN_RING(50, Type.RING, R.drawable.item_ring, R.string.item_wooden_ring, 0, 8, 10, 0, 0, 0),
    IRON_RING(51, Type.RING, R.drawable.item_ring, R.string.item_iron_ring, 0, 15, 20, 0, 0, 0),
    IRON_RING_1(52, Type.RING, R.drawable.item_ring, R.string.item_iron_ring_1, 0, 18, 30, 0, 0, 0),
    YELLOW_RING(53, Type.RING, R.drawable.item_ring, R.string.item_yellow_ring, 0, 20, 30, 0, 0, 0),
    RED_RING(54, Type.RING, R.drawable.item_ring, R.string.item_red_ring, 0, 20, 0, 2, 0, 0),
    BLUE_RING(55, Type.RING, R.drawable.item_ring, R.string.item_blue_ring, 0, 20, 0, 0, 2, 0),
    GREEN_RING(56, Type.RING, R.drawable.item_ring, R.string.item_green_ring, 0, 20, 0, 0, 0, -1),
    WHITE_RING(57, Type.RING, R.drawable.item_ring, R.string.item_white_ring, 0, 30, 20, 1, 1, 0),
    BLACK_RING(58, Type.RING, R.drawable.item_ring, R.string.item_black_ring, 0, 35, 0, 3, 3, 1),
    SKULL_RING(59, Type.RING, R.drawable.item_ring, R.string.item_skull_ring, 0, 45, 0, 4, 4, 1),
    RING_OF_GODDESS(60, Type.RING, R.drawable.item_ring, R.string.item_ring_of_goddess, 0, 70, 100, 0, 0, 0, Actor.REVIVE),
    YGGDRASIL_RING(61, Type.RING, R.drawable.item_ring, R.string.item_yggdrasil_ring, 0, 60, 50, 0, 0, 0, Actor.QUICKEN);

    /**
     * Category of an item. equipment drives isEquipment, isCollectible and the mastered
     * background; forgeable drives isForgeable; actor is the default unique skill. Only SWORD,
     * DAGGER, SHIELD and BOOTS are both equipment and forgeable.
     */
    private enum Type {
        OTHER(false, false, Actor.SLASH),
        COIN(false, false, Actor.SLASH),
        CRYSTAL(false, false, Actor.SLASH),
        MAGIC(false, false, Actor.SLASH),
        SWORD(true, true, Actor.SLASH),
        DAGGER(true, true, Actor.STAB),
        STAFF(true, false, Actor.BOLT),
        SHIELD(true, true, Actor.GUARD),
        BOOTS(true, true, Actor.HASTE),
        RING(true, false, Actor.HEAL);

        final boolean equipment;
        final boolean forgeable;
        final Actor actor;

        Type(boolean equipment, boolean forgeable, Actor actor) {
            this.equipment = equipment;
            this.forgeable = forgeable;
            this.actor = actor;
        }
    }

    /**
     * NONE takes 0, and the other constants count up from 1 to 61 without gaps.
     */
    public final int id;
    private final Type type;
    public final int icon;
    /**
     * bg_brave for any equipment type; every other type gets 0.
     */
    public final int masteredBackground;
    public final int nameRes;
    public final int helpRes;
    /**
     * Non-zero only for equipment; every other constant passes 0.
     */
    public final int price;
    /**
     * Built anew for each constant; the four stat arguments fill its life, attack, defense and
     * speed, and nothing else is set here.
     */
    public final Ability bonus;
    // The unique skill that a mastery of this item gives.
    private final Actor actor;

    /**
     * Delegates to the full constructor with type.actor, so these constants always take their
     * category's default skill.
     */
    Item(int id, Type type, int icon, int nameRes, int helpRes, int price, int life, int attack, int defense, int speed) {
        this(id, type, icon, nameRes, helpRes, price, life, attack, defense, speed, type.actor);
    }

    Item(int id, Type type, int icon, int nameRes, int helpRes, int price, int life, int attack, int defense, int speed,
         Actor actor) {
        this.id = id;
        this.type = type;
        this.icon = icon;
        this.masteredBackground = type.equipment ? R.drawable.bg_brave : 0;
        this.nameRes = nameRes;
        this.helpRes = helpRes;
        this.price = price;
        this.bonus = new Ability();
        this.bonus.life = life;
        this.bonus.attack = attack;
        this.bonus.defense = defense;
        this.bonus.speed = speed;
        this.actor = actor;
    }

    /**
     * Returns null for an id that no item has.
     */
    public static Item fromId(int id) {
        // Linear scan over a fresh values() array; 0 returns NONE rather than null, and only ids
        // outside 0..61 give null.
        for (Item item : values()) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * A new card of this item's unique skill at a mastery level of 0..200.
     */
    public Card getCard(int level) {
        // Passes level to the stored actor without checking it. Non-equipment items still hold an
        // actor, SLASH by default, so they return a card as well.
        return actor.getCard(level);
    }

    public boolean isEquipment() {
        return type.equipment;
    }

    /**
     * True only for SWORD, DAGGER, SHIELD and BOOTS.
     */
    public boolean isForgeable() {
        return type.forgeable;
    }

    /**
     * Equipment is what the collection (and so the merchants' pool) holds.
     */
    public boolean isCollectible() {
        return type.equipment;
    }

    /**
     * The premium items stay out of the collection; the floors add them while premium is on.
     */
    public boolean isExcluded() {
        // The _1 iron variants and the YGGDRASIL items; every one of them is equipment.
        switch (this) {
            case IRON_DAGGER_1:
            case IRON_SWORD_1:
            case IRON_SHIELD_1:
            case IRON_RING_1:
            case IRON_BOOTS_1:
            case YGGDRASIL_DAGGER:
            case YGGDRASIL_SWORD:
            case YGGDRASIL_STAFF:
            case YGGDRASIL_SHIELD:
            case YGGDRASIL_RING:
                return true;
            default:
                return false;
        }
    }

    /**
     * The items that every dungeon floor offers.
     */
    public boolean isBasic() {
        // Seven wooden and iron pieces; no dagger, staff or _1 variant is among them.
        switch (this) {
            case WOODEN_SWORD:
            case WOODEN_SHIELD:
            case WOODEN_RING:
            case IRON_SWORD:
            case IRON_SHIELD:
            case IRON_BOOTS:
            case IRON_RING:
                return true;
            default:
                return false;
        }
    }

    /**
     * A negative speed bonus counts because a lower interval is faster: WIND_BOOTS (-3) and
     * GREEN_CRYSTAL (-1) pass, while TOWER_SHIELD (+1) and any 0 do not.
     */
    public boolean isSpeedItem() {
        return bonus.speed < 0;
    }

    /**
     * Localized name from nameRes, looked up on each call; NONE has a name resource too.
     */
    @Override
    public String toString() {
        return G.getContext().getString(nameRes);
    }
}
