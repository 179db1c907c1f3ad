/*
 * Shows a skill upgrade as an icon, signed deltas for up to four stats, and a cost with a currency
 * icon. setData first hides every stat view. It then walks the skill's effects and reveals only
 * the stats that have a nonzero delta.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Skill;
import com.taltarix.dungeon18.struct.TimedEffect;

public class UpgradeView extends BaseProfileView{
  private final ImageView icon;
  private final TextView lifeText;
  private final TextView attackText;
  private final TextView defenseText;
  private final TextView speedText;
  private final TextView costText;

  public UpgradeView(Context context) {
    super(context);
    inflate(context, R.layout.profile_upgrade, this);
    icon = findViewById(R.id.icon);
    lifeText = findViewById(R.id.life);
    attackText = findViewById(R.id.attack);
    defenseText = findViewById(R.id.defense);
    speedText = findViewById(R.id.speed);
    costText = findViewById(R.id.cost);
  }

  /**
   * Zero hides the view. Otherwise the value is shown signed, so 2 shows as "+2" and -1 as "-1".
   */
  private void setStatDelta(TextView textView, int value) {
    if (0 == value) {
      textView.setVisibility(GONE);
    } else {
      textView.setVisibility(VISIBLE);
      textView.setText(value > 0 ? "+" + value : Integer.toString(value));
    }
  }

  public void setData(Skill skill) {
    // Update the icon.
    icon.setImageResource(skill.icon);

    // First hide all the stats.
    lifeText.setVisibility(GONE);
    // Hiding everything first clears stats shown by a previous setData that this skill lacks.
    attackText.setVisibility(GONE);
    defenseText.setVisibility(GONE);
    speedText.setVisibility(GONE);

    // Update the visible stats.
    for (TimedEffect effect : skill.effects) {
      // Effects matching none of the four stats are skipped. If two effects map to the same stat,
      // the later one overwrites the earlier.
      TextView textView;
      if (effect.isLifeStat()) {
        textView = lifeText;
      } else if (effect.isAttackStat()) {
        textView = attackText;
      } else if (effect.isDefenseStat()) {
        textView = defenseText;
      } else if (effect.isSpeedStat()) {
        textView = speedText;
      } else {
        continue;
      }
      setStatDelta(textView, effect.value);
    }

    // Update the cost.
    boolean isSoulCost = skill.cost.getType() == 2097152;
    costText.setCompoundDrawablesWithIntrinsicBounds(isSoulCost ? R.drawable.icon32_soul : R.drawable.item_star , 0 , 0 , 0);
    costText.setText(Integer.toString(skill.cost.value));
  }
}
