/*
 * Shows one card's unique skill: an icon with the mastery number, a damage line, up to two assist
 * lines, and the card's cost as a three-digit cooldown. showSkill can be called again on the same
 * view for another card. It first hides every optional line, then shows only those the card's
 * effects fill.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.Card;
import com.taltarix.dungeon18.struct.Effect;
import com.taltarix.dungeon18.struct.TimedEffect;

import java.util.Locale;

public class ProfileUniqueSkillView extends BaseProfileView {
  private TextView icon;
  private TextView damageText;
  private TextView cooldownText;
  private TextView[] assistTexts;

  public ProfileUniqueSkillView(Context context) {
    super(context);
    initViews(context);
  }

  /**
   * The views come from the inflated profile_unique_skill layout. assistTexts has exactly two
   * slots.
   */
  private void initViews(Context context) {
    inflate(context, R.layout.profile_unique_skill, this);
    icon = findViewById(R.id.unique_skill_icon);
    damageText = findViewById(R.id.unique_skill_damage);
    assistTexts = new TextView[2];
    assistTexts[0] = findViewById(R.id.unique_skill_assist_0);
    assistTexts[1] = findViewById(R.id.unique_skill_assist_1);
    cooldownText = findViewById(R.id.unique_skill_cool_down);
    setGravity(Gravity.CENTER);
  }

  public void showSkill(Card card, Ability ability, int mastery) {
    // The icon.
    icon.setCompoundDrawablesWithIntrinsicBounds(card.target.uniqueSkillIcon, 0 , 0 , 0);
    // A mastery of 0 leaves the icon without text. Any other value is padded to three digits,
    // e.g. 12 -> "012".
    icon.setText(0 == mastery ? "" : String.format(Locale.US, "%03d", mastery));

    // Everything is hidden first, so effects from a previously shown card don't linger when the
    // view is reused.
    damageText.setVisibility(GONE);
    for (TextView assistText : assistTexts) {
      assistText.setVisibility(GONE);
    }

    // Damage goes to the damage text, each assist or critical effect to the next assist text.
    int assistViewIndex = 0;
    // If a card has several damage effects, the last one wins. Assist and critical effects fill
    // the two assist texts in order, so a card may carry at most two of them.
    for (TimedEffect effect : card.effects) {
      if (effect.isDamage()) {
        // The damage number is computed from the passed ability through computeValue, while assist
        // lines show the raw effect.value. The variant thresholds differ: damage gets a suffix
        // only for a variant above 1, assists for any variant above 0. For example, variant 1
        // shows "50" for damage but "+5x1" for an assist. A reverse effect shows "xA" instead of
        // any variant.
        String damageString = Integer.toString(effect.computeValue(ability));
        if (effect.isReverse()) {
          damageString += "xA";
        } else if (1 < effect.variant) {
          damageString += "x" + effect.variant;
        }
        damageText.setText(damageString);
        damageText.setVisibility(VISIBLE);
      } else if (effect.isAssist() || effect.isDebuff()) {
        // Assist bonus.
        int icon = Effect.ICON_BY_TYPE.get(effect.getType(),0);
        int color = Effect.COLOR_BY_TYPE.get(effect.getType(), Color.WHITE);
        String assistString = Integer.toString(effect.value);
        // Builds strings such as "=5", "+10%x2(!)" or "-3"; negative values keep the minus from
        // toString.
        if (effect.isAbsolute()) {
          assistString = "=" + assistString;
        } else if (effect.value > 0) {
          assistString = "+" + assistString;
        }
        if (effect.isPercent()) {
          assistString += "%";
        }
        if (effect.isReverse()) {
          assistString += "xA";
        } else if (0 < effect.variant) {
          assistString += "x" + effect.variant;
        }
        if (effect.isDebuff()) {
          assistString +="(!)";
        }

        assistTexts[assistViewIndex].setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        assistTexts[assistViewIndex].setTextColor(color);
        assistTexts[assistViewIndex].setText(assistString);
        assistTexts[assistViewIndex].setVisibility(VISIBLE);

        assistViewIndex++;
      }
    }

    // The cost is padded to three digits, so 5 becomes "005". Costs of four or more digits are
    // shown in full.
    cooldownText.setText(String.format(Locale.US, "%03d", card.cost));
  }
}
