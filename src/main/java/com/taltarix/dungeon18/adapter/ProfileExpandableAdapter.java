/*
 * Builds an expandable profile list either for a hero class or for one Hero. Each constructor
 * fills groups with ids 0-6, and each id selects the title, the child count and the child view
 * type. A group position maps to its id through that list. Class mode reads the character from
 * GameData on each call. Hero mode shows only the upgrade and feat groups, taken from the Hero
 * itself. A child view is reused only when the recycled view already has the right type; otherwise
 * a new one is made with the stored background.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.Hero;
import com.taltarix.dungeon18.battle.Feat;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Skill;
import com.taltarix.dungeon18.view.GroupTitleView;
import com.taltarix.dungeon18.view.MasteryView;
import com.taltarix.dungeon18.view.ProfileAttributeLimitView;
import com.taltarix.dungeon18.view.ProfileBaseAttributeView;
import com.taltarix.dungeon18.view.ProfileDescriptionView;
import com.taltarix.dungeon18.view.ProfileFeatView;
import com.taltarix.dungeon18.view.SoulView;
import com.taltarix.dungeon18.view.UpgradeView;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Group ids in display order: 0 description or unlock condition, 1 attributes, 2 limits, 3
     * upgrades, 4 feats, 5 souls, 6 masteries. Only the ids added here are shown.
     */
    private final ArrayList<Integer> groups;
    private final int background;
    /**
     * job stays null in the Hero constructor. That constructor adds only groups 3 and 4, and their
     * title, count and view paths never read job.
     */
    private HeroClass job;
    private ArrayList<Skill> abilities;
    private long featMask;

    public ProfileExpandableAdapter(final Context c, final HeroClass job) {
        context = c;
        this.job = job;
        Character character = GameData.getInstance().getCharacter(job);
        groups = new ArrayList<>();
        groups.add(0);
        // A locked character gets only group 0. abilities then stays null and featMask stays 0,
        // which is harmless because groups 3 and 4 are not added.
        if (character.isUnlocked(true) || character.isUnlocked(false)) {
            groups.add(1);// attributes
            groups.add(2);// limits
            groups.add(3);// upgrade tree
            // Copies the class's skill array into a new list for the upgrade rows.
            abilities = new ArrayList<>(Arrays.asList(this.job.skills));
            featMask = this.job.featMask;
            // The feat group is added only for a positive mask. Its row count is the number of set
            // bits, computed with Long.bitCount in getChildrenCount.
            if (0L < featMask) {
                groups.add(4);
            }
            if (!character.items.isEmpty()) {
                groups.add(5);// soul
            }
            if (!character.masteries.isEmpty()) {
                groups.add(6);// mastery
            }
        }
        background = job.getBackgroundRes();
    }

    public ProfileExpandableAdapter(final Context c, final Hero hero) {
        context = c;
        groups = new ArrayList<>();
        groups.add(3);// upgrade tree
        // The hero's own list is held by reference, so later changes to hero.skills appear in the
        // upgrade rows.
        abilities = hero.skills;
        featMask = hero.feats;
        if (0L < featMask) {
            groups.add(4);
        }
        background = hero.heroClass.getBackgroundRes();
    }

    /**
     * Maps a group id, not a position, to its title string. Group 0's title depends on whether the
     * character is unlocked in either of the two checked states.
     */
    private int getGroupTitleRes(int group) {
        switch (group) {
            case 0:
                final Character character = GameData.getInstance().getCharacter(job);
                return (character.isUnlocked(true) || character.isUnlocked(false)) ?
                        R.string.profile_description : R.string.profile_unlock_condition;
            case 1:
                return R.string.profile_base_attribute;
            case 2:
                return R.string.profile_attribute_limit;
            case 3:
                return R.string.profile_upgrade;
            case 4:
                return R.string.profile_feat;
            case 5:
                return R.string.profile_soul;
            case 6:
                return R.string.profile_mastery;
            default:
                throw new RuntimeException("invalid group id : " + group);
        }
    }

    /**
     * Fills the single child of group 0. An unlocked character shows its class name, and a locked
     * one shows its unlock condition. Crusader and assassin pass a progress value and a target
     * (the item count against 30, the placement count against 180). They return early so the
     * closing setDescription with 0, 0 does not overwrite them.
     */
    private View getUnlockConditionView(int pos, View view) {
        if (!(view instanceof ProfileDescriptionView)) {
            view = new ProfileDescriptionView(context);
            view.setBackgroundResource(background);
        }
        Character character = GameData.getInstance().getCharacter(job);
        ProfileDescriptionView v = (ProfileDescriptionView) view;
        int res = 0;
        if (character.isUnlocked(true) || character.isUnlocked(false)) {
            res = job.nameRes;
        } else {
            switch (job) {
                case MERCHANT:
                    res = R.string.merchant_unlock;
                    break;
                case CRUSADER:
                    v.setDescription(context.getString(R.string.crusader_unlock),
                            GameData.getInstance().getItemCount(), 30);
                    return view;
                case VALKYRIE:
                    res = R.string.valkyrie_unlock;
                    break;
                case WATER_KNIGHT:
                case FAIRY:
                case FIRE_KNIGHT:
                    res = R.string.unlock_premium;
                    break;
                case SWORD_MASTER:
                    res = R.string.sword_master_unlock;
                    break;
                case WIND_KNIGHT:
                case EARTH_KNIGHT:
                    res = R.string.unlock_defeat_colosseum;
                    break;
                case SKELETON_KING:
                    res = R.string.unlock_defeat_dungeon;
                    break;
                case BLUE_MAGE:
                case RED_MAGE:
                case CLERIC:
                case GREEN_MAGE:
                    res = R.string.unlock_coming_soon;
                    break;
                case ASSASSIN:
                    v.setDescription(context.getString(R.string.assassin_unlock),
                            GameData.getInstance().getPlacementCount(), 180);
                    return view;
                default:
                    res = job.nameRes;
                    break;
            }
        }
        v.setDescription(context.getString(res), 0, 0);
        return view;
    }

    private View getAttributeView(int pos, View view) {
        if (!(view instanceof ProfileBaseAttributeView)) {
            view = new ProfileBaseAttributeView(context);
            view.setBackgroundResource(background);
        }
        Character character = GameData.getInstance().getCharacter(job);
        ((ProfileBaseAttributeView) view).setData(character);
        return view;
    }

    /**
     * Walks Feat.values() in declaration order and returns the (pos+1)th feat whose bit is in
     * featMask. Example: if the mask holds feats A, C and D in that order, pos 1 counts A as 1 and
     * C as 2. Since 2 > 1, it returns C. It throws when pos reaches past the last matching feat;
     * positions are bounded by the count from getChildrenCount.
     */
    private Feat getFeatAt(int pos) {
        Feat[] feats = Feat.values();
        int index = 0;
        for (Feat feat : feats) {
            if (feat.isIn(featMask)) {
                index++;
                if (index > pos) {
                    return feat;
                }
            }
        }
        throw new RuntimeException("no feat in " + pos);
    }

    private View getLimitView(int pos, View view) {
        if (!(view instanceof ProfileAttributeLimitView)) {
            view = new ProfileAttributeLimitView(context);
            view.setBackgroundResource(background);
        }
        Character character = GameData.getInstance().getCharacter(job);
        // getChildrenCount gives group 2 exactly four rows, so pos is 0-3. Each row passes one
        // character field, a minimum from character.job and a maximum from job to setLimit.
        switch (pos) {
            case 0:
                ((ProfileAttributeLimitView) view)
                        .setLimit(pos, character.gold, character.job.lifeMin, job.lifeMax);
                break;
            case 1:
                ((ProfileAttributeLimitView) view)
                        .setLimit(pos, character.rank, character.job.attackMin, job.attackMax);
                break;
            case 2:
                ((ProfileAttributeLimitView) view)
                        .setLimit(pos, character.fatigue, character.job.defenseMin, job.defenseMax);
                break;
            case 3:
                ((ProfileAttributeLimitView) view)
                        .setLimit(pos, character.score, character.job.speedMin, job.speedMax);
                break;
        }
        return view;
    }

    private View getUpgradeView(int pos, View view) {
        if (!(view instanceof UpgradeView)) {
            view = new UpgradeView(context);
            view.setBackgroundResource(background);
        }
        // pos is below abilities.size(), the count that getChildrenCount reports for group 3.
        Skill ability = abilities.get(pos);
        ((UpgradeView) view).setData(ability);
        return view;
    }

    private View getFeatView(int pos, View view) {
        if (!(view instanceof ProfileFeatView)) {
            view = new ProfileFeatView(context);
            view.setBackgroundResource(background);
        }
        ((ProfileFeatView) view).setData(getFeatAt(pos));
        return view;
    }

    private View getSoulView(int pos, View view) {
        if (!(view instanceof SoulView)) {
            view = new SoulView(context);
            view.setBackgroundResource(background);
        }
        Character character = GameData.getInstance().getCharacter(job);
        ((SoulView) view).setData(character.items.get(pos));
        return view;
    }

    private View getMasteryView(int pos, View view) {
        if (!(view instanceof MasteryView)) {
            view = new MasteryView(context);
            view.setBackgroundResource(background);
        }
        Character character = GameData.getInstance().getCharacter(job);
        ((MasteryView) view).setData(character.masteries.get(pos));
        return view;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view;
        // The switch runs on the group id taken from groups, not on the raw position. Positions
        // therefore shift when optional groups are absent, while ids stay fixed.
        switch (groups.get(groupPosition)) {
            case 0:
                view = getUnlockConditionView(childPosition, convertView);
                break;
            case 1:
                view = getAttributeView(childPosition, convertView);
                break;
            case 2:
                view = getLimitView(childPosition, convertView);
                break;
            case 3:
                view = getUpgradeView(childPosition, convertView);
                break;
            case 4:
                view = getFeatView(childPosition, convertView);
                break;
            case 5:
                view = getSoulView(childPosition, convertView);
                break;
            case 6:
                view = getMasteryView(childPosition, convertView);
                break;
            default:
                throw new RuntimeException("invalid groupPosition " + groupPosition);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count;
        // Example: a class with 3 skills, a mask with 2 set bits and 2 items gets 3 upgrade rows,
        // 2 feat rows and 2 soul rows. Groups 0 and 1 always have one row, and group 2 always has
        // four.
        switch (groups.get(groupPosition)) {
            case 0:
            case 1:
                count = 1;
                break;
            case 2:
                count = 4;
                break;
            case 3:
                count = abilities.size();
                break;
            case 4:
                count = Long.bitCount(featMask);
                break;
            case 5:
                count = GameData.getInstance().getCharacter(job).items.size();
                break;
            case 6:
                count = GameData.getInstance().getCharacter(job).masteries.size();
                break;
            default:
                throw new RuntimeException("invalid groupPosition " + groupPosition);
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0L;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupTitleView view = (GroupTitleView) convertView;
        if (null == view) {
            view = new GroupTitleView(context);
        }
        // The background and the expanded state are applied on every call, so a recycled title
        // never keeps another group's look.
        view.setBackgroundResource(R.drawable.btn_shop);
        view.bindTitle(getGroupTitleRes(groups.get(groupPosition)), isExpanded);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Child rows cannot be selected, so tapping them only scrolls or expands and never selects.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
