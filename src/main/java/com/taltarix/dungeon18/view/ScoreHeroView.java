/*
 * Renders one row of a score list for a hero. The constructor inflates the layout and caches the
 * child views. Either show method then fills every field from a ScoreHero plus a caller-supplied
 * row number. The two show methods differ only in the row-number text: one shows the number alone
 * and the other appends a label to it.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.ScoreHero;

public class ScoreHeroView extends LinearLayout {
  private ImageView icon;
  private TextView levelText;
  private TextView numberText;
  private TextView scoreText;
  private TextView lifeText;
  private TextView attackText;
  private TextView defenseText;
  private TextView speedText;

  public ScoreHeroView(Context context) {
    super(context);
    initViews(context);
  }

  private void initViews(Context context) {
    inflate(context, R.layout.score_hero, this);
    icon = findViewById(R.id.icon);
    levelText = findViewById(R.id.level);
    numberText = findViewById(R.id.number);
    scoreText = findViewById(R.id.score);
    lifeText = findViewById(R.id.life);
    attackText = findViewById(R.id.attack);
    defenseText = findViewById(R.id.defense);
    speedText = findViewById(R.id.speed);
  }

  public void showHero(ScoreHero hero, int number) {
    icon.setImageResource(hero.kind.icon);
    // A floor of zero or below leaves the level text empty rather than showing "0".
    levelText.setText(hero.floor > 0 ? Integer.toString(hero.floor) : "");
    numberText.setText(Integer.toString(number));
    // The score column shows the hero's turn count, not a separate score field.
    scoreText.setText(Integer.toString(hero.turn));
    lifeText.setText(Integer.toString(hero.life));
    attackText.setText(Integer.toString(hero.attack));
    defenseText.setText(Integer.toString(hero.defense));
    speedText.setText(Integer.toString(hero.speed));
  }

  /**
   * This fills the same fields as showHero, but the number text carries a label.
   */
  public void showHeroWithLabel(ScoreHero hero, String label, int number) {
    icon.setImageResource(hero.kind.icon);
    levelText.setText(hero.floor > 0 ? Integer.toString(hero.floor) : "");
    // For example, number 3 with label "A" shows "3-A".
    numberText.setText(Integer.toString(number) + "-" + label);
    scoreText.setText(Integer.toString(hero.turn));
    lifeText.setText(Integer.toString(hero.life));
    attackText.setText(Integer.toString(hero.attack));
    defenseText.setText(Integer.toString(hero.defense));
    speedText.setText(Integer.toString(hero.speed));
  }
}
