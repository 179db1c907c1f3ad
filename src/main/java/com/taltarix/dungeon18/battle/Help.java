/*
 * Maps each tutorial hint to a stable numeric id, a drawable shown beside it and a string resource
 * with its text. Code keeps the constants in memory and converts them to and from the number
 * through the id field and fromId, so a saved number comes back as the same hint as long as the
 * ids stay put.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.R;

/**
 * Tutorial hints, shown by DismissibleItemAdapter until the player dismisses them. id is what
 * HintStore saves.
 */
public enum Help {
    /**
     * Constants up to CONFIRM_EQUIPMENT_SELECTION use a character portrait as icon; the
     * unique-skill hints further down use stat icons instead.
     */
    HELP_OF_HELP(1, R.drawable.blockee_guard, R.string.help_help_of_help),
    DUNGEON_TUTOR(2, R.drawable.blockee_novice, R.string.help_dungeon_tutor),
    RESOLVE_EVENT(3, R.drawable.blockee_novice, R.string.help_resolve_event),
    EVENT_INFO(4, R.drawable.blockee_novice, R.string.help_event_info),
    CLOSE_EVENT_INFO(5, R.drawable.blockee_novice, R.string.help_close_event_info),
    OPEN_HERO_PROFILE(6, R.drawable.blockee_novice, R.string.help_open_hero_profile),
    CLOSE_HERO_PROFILE(7, R.drawable.blockee_novice, R.string.help_close_hero_profile),
    USE_SHORTCUT(8, R.drawable.blockee_novice, R.string.help_use_shortcut),
    COLOSSEUM_TUTOR(9, R.drawable.blockee_sword_master, R.string.help_colosseum_tutor),
    FOUR_KNIGHT(10, R.drawable.hero_fire_knight, R.string.help_four_knight),
    BARRACK_TUTOR(11, R.drawable.blockee_crusader, R.string.help_barrack_tutor),
    JOIN_VETERAN(12, R.drawable.blockee_crusader, R.string.help_join_veteran),
    QUIT_VETERAN(13, R.drawable.blockee_crusader, R.string.help_quit_veteran),
    RAGNAROK_TUTOR(14, R.drawable.blockee_valkyrie, R.string.help_ragnarok_tutor),
    USE_UNIQUE_SKILL(15, R.drawable.blockee_valkyrie, R.string.help_use_unique_skill),
    END_RAGNAROK(16, R.drawable.blockee_valkyrie, R.string.help_end_ragnarok),
    LEGION_TRAINER(17, R.drawable.blockee_crusader, R.string.help_legion_trainer),
    ADD_LEGION(18, R.drawable.blockee_crusader, R.string.help_add_legion),
    RETURN_BARRACK(19, R.drawable.blockee_crusader, R.string.help_return_barrack),
    SWIPE_HERO(20, R.drawable.blockee_valkyrie, R.string.help_swipe_hero),
    EXTEND_SOUL(21, R.drawable.blockee_valkyrie, R.string.help_extend_soul),
    REMOVE_SOUL(22, R.drawable.blockee_valkyrie, R.string.help_remove_soul),
    MASTER_TUTOR(23, R.drawable.blockee_sword_master, R.string.help_master_tutor),
    CONFIRM_EQUIPMENT_SELECTION(24, R.drawable.blockee_sword_master, R.string.help_confirm_equipment_selection),
    /**
     * From here to the end there is one hint per kind of unique skill, each paired with a matching
     * stat icon.
     */
    UNIQUE_SKILL_DAMAGE(25, R.drawable.icon32_damage, R.string.help_unique_skill_damage),
    UNIQUE_SKILL_ALL(26, R.drawable.icon16_rank, R.string.help_unique_skill_all),
    UNIQUE_SKILL_LIFE(27, R.drawable.icon32_life, R.string.help_unique_skill_life),
    UNIQUE_SKILL_ATTACK(28, R.drawable.icon32_attack, R.string.help_unique_skill_attack),
    UNIQUE_SKILL_DEFENSE(29, R.drawable.icon32_defense, R.string.help_unique_skill_defense),
    UNIQUE_SKILL_SPEED(30, R.drawable.icon32_speed, R.string.help_unique_skill_speed),
    UNIQUE_SKILL_COOL_DOWN(31, R.drawable.icon32_time, R.string.help_unique_skill_cool_down),
    UNIQUE_SKILL_RESURRECTION(32, R.drawable.icon16_resurrection, R.string.help_unique_skill_resurrection),
    UNIQUE_SKILL_GUARD(33, R.drawable.icon16_guard, R.string.help_unique_skill_guard);

    /**
     * The constants use 1 to 33 with no gaps or repeats; fromId returns the first match, so a
     * duplicated id would hide the later constant.
     */
    public final int id;
    /**
     * Drawable resource id shown next to the hint text.
     */
    public final int icon;
    /**
     * String resource id of the hint's text.
     */
    public final int text;

    Help(int id, int icon, int text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    /**
     * Returns null for an id that no hint has.
     */
    public static Help fromId(int id) {
        // Linear scan over values(), which builds a fresh array on each call. Any id outside
        // 1..33, including 0 or a negative number, reaches the null return.
        for (Help help : values()) {
            if (help.id == id) {
                return help;
            }
        }
        return null;
    }
}
