/*
 * Shows a veteran's equipment masteries as cards in UniqueSkillView rows. All the work happens in
 * the constructor. For each mastery it checks whether the type is among the class's equipment and
 * caps the level at 200 if it is, 100 if it is not. Active masteries are then synced with the
 * character's stored level, keeping the higher one. Each mastery becomes a Card whose count holds
 * the level. The constructor modifies both the passed-in mastery objects and the character held in
 * GameData.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.Card;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.EquipmentMastery;
import com.taltarix.dungeon18.struct.Veteran;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.view.UniqueSkillView;

import java.util.ArrayList;

public class UniqueSkillAdapter extends BaseAdapter {

    private final Context context;
    private final Ability ability;
    private final ArrayList<Card> masteries;

    public UniqueSkillAdapter(final Context c,
                              final Veteran hero,
                              final ArrayList<EquipmentMastery> mastered) {
        context = c;
        // The veteran is kept as an Ability and passed to each row's setSkill.
        ability = hero;
        // first, convert mastery level to card
        masteries = new ArrayList<>();
        Character character = GameData.getInstance().getCharacter(hero.kind);
        for (EquipmentMastery m : mastered) {
            // activated?
            boolean activated = false;
            // A linear scan of the class's equipment list. A mastery is active only if its type
            // equals one of these items.
            for (Item item : character.job.equipments) {
                if (m.type.equals(item)) {
                    activated = true;
                    break;
                }
            }
            if (activated) {
                if (200 < m.level) {
                    // correct the value if needed
                    m.level = 200;
                }
                // Example: incoming 250 is first capped to 200. If 150 is stored, 200 is written
                // back to the character. If 180 arrives while 190 is stored, m.level becomes 190
                // and nothing is written.
                int oldLevel = character.getMastery(m.type);
                if (oldLevel < m.level) {
                    character.setMastery(m.type, m.level);
                } else {
                    m.level = oldLevel;
                }
            } else if (100 < m.level) {
                // correct the value if needed
                // inactivated mastery is not stored
                m.level = 100;
            }
            // The card is built from the level after capping and syncing, so the display matches
            // what is stored.
            Card card = m.type.getCard(m.level);
            card.activated = activated;
            // use this attr to save level
            card.count = m.level;
            masteries.add(card);
        }
    }

    @Override
    public int getCount() {
        return masteries.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup vg) {
        UniqueSkillView v = (UniqueSkillView) view;
        if (null == v) {
            v = new UniqueSkillView(context);
        }
        Card card = masteries.get(pos);
        v.setSkill(card, ability, card.count);
        // Active cards get the btn_shop background and inactive ones btn_zako. It is set on every
        // call so recycled rows switch correctly.
        v.setBackgroundResource(card.activated ? R.drawable.btn_shop : R.drawable.btn_zako);
        return v;
    }
}
