/*
 * Each giant bundles its name, description and icon resources with a stat Ability, a list of
 * skills and the encounters a win can bring. fromId maps a stored id back, and findCard picks the
 * giant's next skill from its life and the turns left, always at mastery 100.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.Card;

/**
 * The giants of Ragnarok. id 0 is BLACK_SLIME, the giant a bundle without an id falls back to.
 */
public enum GiantRace {
    /**
     * Each row gives life, attack, defense and speed, then the skills array, then any number of
     * encounters as varargs.
     */
    BLACK_SLIME(0, R.string.giant_black_slime, R.string.giant_black_slime_description, R.drawable.giant_black_slime,
            3000, 40, 10, 12, new Actor[]{Actor.CLEAVE, Actor.HEAL}, Action.SMALL_GEM, Action.LIFE_SOUL),
    RED_SLIME(1, R.string.giant_red_slime, R.string.giant_red_slime_description, R.drawable.giant_red_slime,
            4000, 50, 12, 12, new Actor[]{Actor.CLEAVE, Actor.FURY}, Action.SMALL_GEM, Action.ATTACK_SOUL),
    SKELETON_FIGHTER(2, R.string.giant_skeleton_fighter, R.string.giant_skeleton_fighter_description, R.drawable.giant_skeleton_fighter,
            6000, 70, 20, 10, new Actor[]{Actor.SLASH, Actor.FURY}, Action.SMALL_GEM, Action.DEFENSE_SOUL),
    GREEN_PUMPKIN(3, R.string.giant_green_pumpkin, R.string.giant_green_pumpkin_description, R.drawable.giant_green_pumpkin,
            8000, 80, 25, 12, new Actor[]{Actor.BOLT, Actor.CURSE}, Action.SMALL_GEM, Action.COIN_SOUL),
    BLOODY_WEREWOLF(4, R.string.giant_bloody_werewolf, R.string.giant_bloody_werewolf_description, R.drawable.giant_bloody_werewolf,
            9000, 100, 20, 8, new Actor[]{Actor.STAB, Actor.FURY}, Action.LARGE_GEM, Action.ATTACK_SOUL),
    BLUE_YETI(5, R.string.giant_blue_yeti, R.string.giant_blue_yeti_description, R.drawable.giant_blue_yeti,
            12000, 90, 35, 14, new Actor[]{Actor.CLEAVE, Actor.ROAR}, Action.LARGE_GEM, Action.LIFE_SOUL),
    THUNDER_BIRD(6, R.string.giant_thunder_bird, R.string.giant_thunder_bird_description, R.drawable.giant_thunder_bird,
            10000, 110, 25, 6, new Actor[]{Actor.BOLT, Actor.HASTE}, Action.LARGE_GEM, Action.SPEED_SOUL),
    STEEL_CYCLOPS(7, R.string.giant_steel_cyclops, R.string.giant_steel_cyclops_description, R.drawable.giant_steel_cyclops,
            16000, 120, 50, 12, new Actor[]{Actor.SLASH, Actor.ROAR}, Action.LARGE_GEM, Action.DEFENSE_SOUL, Action.KEY_SOUL),
    STONE_FACE(8, R.string.giant_stone_face, R.string.giant_stone_face_description, R.drawable.giant_stone_face,
            20000, 100, 70, 16, new Actor[]{Actor.CURSE, Actor.HEAL}, Action.LARGE_GEM, Action.STAR_SOUL),
    /**
     * The only giant with three skills, so findCard cycles through STAB, CURSE and FURY.
     */
    BLACK_MIMIC(9, R.string.giant_black_mimic, R.string.giant_black_mimic_description, R.drawable.giant_black_mimic,
            18000, 140, 40, 10, new Actor[]{Actor.STAB, Actor.CURSE, Actor.FURY},
            Action.LARGE_GEM, Action.KEY_SOUL, Action.COIN_SOUL, Action.STAR_SOUL);

    public final int id;
    public final int nameRes;
    public final int descriptionRes;
    public final int iconRes;
    // The giant's life, attack, defense and speed (an interval: lower is faster).
    public final Ability bonus;
    // What a legion may bring back after a win.
    public final Action[] encounters;
    // The giant's skills; the last one is its answer once its life is below half.
    private final Actor[] skills;

    GiantRace(int id, int nameRes, int descriptionRes, int iconRes, int life, int attack, int defense, int speed,
           Actor[] skills, Action... encounters) {
        this.id = id;
        this.nameRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
        // One Ability per constant, built once; every caller that reads bonus shares its fields.
        this.bonus = new Ability();
        this.bonus.life = life;
        this.bonus.attack = attack;
        this.bonus.defense = defense;
        this.bonus.speed = speed;
        // Both arrays are kept as passed; each row builds its own, so no two giants share one.
        this.skills = skills;
        this.encounters = encounters;
    }

    public static GiantRace fromId(int id) {
        // Null for any id outside 0..9.
        for (GiantRace floor : values()) {
            if (floor.id == id) {
                return floor;
            }
        }
        return null;
    }

    /**
     * The giant's next card for the turns left: its skills take turns, and below half life only the
     * last one comes. Giants use their cards at mastery 100.
     */
    public Card findCard(int level, int life) {
        // Level must not be negative, since a negative remainder would index outside skills.
        // BLACK_MIMIC at life 10000 of 18000 with level 4 uses skills[1], CURSE; at life 8000,
        // 16000 is under 18000, so FURY comes.
        Actor actor = life * 2 < bonus.life ? skills[skills.length - 1] : skills[level % skills.length];
        // At mastery 100, BLACK_SLIME's CLEAVE has cooldown 50 and value 130 on every enemy.
        return actor.getCard(100);
    }
}
