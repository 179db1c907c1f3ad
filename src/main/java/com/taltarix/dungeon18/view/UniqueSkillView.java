/*
 * Shows a skill card from a layout inflated into this LinearLayout: an icon with its mastered
 * background, a three-digit mastery number, one damage figure, up to two assist effects and a
 * three-digit cooldown. setSkill first hides the damage and assist views. It then walks the card's
 * effects in order and shows a view for each damage or assist effect it meets. Damage values are
 * computed from the given Ability, while assist values are shown as stored.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.Card;
import com.taltarix.dungeon18.struct.Effect;
import com.taltarix.dungeon18.struct.TimedEffect;

import java.util.Locale;

public class UniqueSkillView extends LinearLayout {

    private ItemImageView iconView;
    private TextView masteryView;
    private TextView damageView;
    private TextView coolDownView;
    /**
     * Holds exactly two slots, so setSkill expects at most two assist effects per card; a third
     * would index past the end of this array.
     */
    private TextView[] assistViews;

    public UniqueSkillView(Context context) {
        super(context);
        initViews(context);
    }

    public UniqueSkillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.unique_skill, this);

        iconView = (ItemImageView) findViewById(R.id.unique_skill_icon);
        masteryView = (TextView) findViewById(R.id.unique_skill_mastery);
        damageView = (TextView) findViewById(R.id.unique_skill_damage);
        assistViews = new TextView[2];
        assistViews[0] = (TextView) findViewById(R.id.unique_skill_assist_0);
        assistViews[1] = (TextView) findViewById(R.id.unique_skill_assist_1);
        coolDownView = (TextView) findViewById(R.id.unique_skill_cool_down);

        setGravity(Gravity.CENTER);
    }

    public void setSkill(final Card skill, final Ability ability, final int mastery) {
        // icon.
        iconView.setItemResources(skill.target.actionIcon, skill.target.masteredBackground);

        // mastery.
        final String masteryText = mastery == 0 ? "" : String.format(Locale.US, "%03d", mastery);
        masteryView.setText(masteryText);

        // reset.
        damageView.setVisibility(View.GONE);
        for (TextView assistView : assistViews) {
            assistView.setVisibility(View.GONE);
        }

        // effects.
        int assistIndex = 0;
        for (TimedEffect effect : skill.effects) {
            // Each damage effect overwrites the same view, so when there are several, the last one
            // is what shows.
            if (effect.isDamage()) {
                // damage effect.

                String damageText = Integer.toString(effect.computeValue(ability));
                // Damage gets the suffix "xA" for reverse effects; otherwise it gets "xN" only
                // when the variant is above 1. So 12 damage with variant 3 gives "12x3", and with
                // variant 1 it gives "12".
                if (effect.isReverse()) {
                    damageText += "xA";
                } else if (1 < effect.variant) {
                    damageText += "x" + effect.variant;
                }

                damageView.setText(damageText);
                damageView.setVisibility(View.VISIBLE);
            } else if (effect.isAssist()) {

                // The icon and color are looked up by effect type, with 0 and white passed as the
                // fallback values for types without an entry.
                final int skillIcon = Effect.ICON_BY_TYPE.get(effect.getType(), 0);
                final int skillColor = Effect.COLOR_BY_TYPE.get(effect.getType(), Color.WHITE);

                // Assist text is built as sign, value, percent, then multiplier: absolute effects
                // get "=" and positive ones get "+". For example, value 20, percent, variant 2
                // gives "+20%x2", and absolute 5 gives "=5". Unlike damage, variant 1 still shows
                // "x1".
                String skillText = Integer.toString(effect.value);
                if (effect.isAbsolute()) {
                    skillText = "=" + skillText;
                } else if (effect.value > 0) {
                    skillText = "+" + skillText;
                }

                if (effect.isPercent()) {
                    skillText += "%";
                }

                if (effect.isReverse()) {
                    skillText += "xA";
                } else if (effect.variant > 0) {
                    skillText += "x" + effect.variant;
                }

                assistViews[assistIndex].setCompoundDrawablesWithIntrinsicBounds(skillIcon, 0, 0, 0);
                assistViews[assistIndex].setTextColor(skillColor);
                assistViews[assistIndex].setText(skillText);
                assistViews[assistIndex].setVisibility(View.VISIBLE);

                // Counts only assist effects, so damage effects do not use up one of the two
                // slots.
                ++assistIndex;
            }
        }

        // cool down.
        final String cooldownText = String.format(Locale.US, "%03d", skill.cost);
        coolDownView.setText(cooldownText);
    }
}
