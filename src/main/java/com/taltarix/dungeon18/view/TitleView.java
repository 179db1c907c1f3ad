/*
 * Shows a job header with an icon, a name, a coin count and a background. setTitle fills it from
 * raw resource ids and hides the coin text. setData fills it from a Character and writes the
 * character's vit value into the coin text. The content is centered by setting gravity in the
 * constructor.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Character;

public class TitleView extends LinearLayout {
  private final ImageView icon;
  private final TextView nameText;
  private final TextView coinText;
  private final RelativeLayout background;

  public TitleView(Context context) {
    super(context);
    inflate(context, R.layout.profile_title, this);
    icon = findViewById(R.id.icon);
    nameText = findViewById(R.id.name);
    coinText = findViewById(R.id.coin);
    // The background is the RelativeLayout with id dummy, not this view itself.
    background = findViewById(R.id.dummy);
    setGravity(Gravity.CENTER);
  }

  public void setTitle(int jobIcon, int jobTitleNameRes, int backgroundRes) {
    icon.setImageResource(jobIcon);
    nameText.setText(jobTitleNameRes);
    coinText.setVisibility(GONE);
    background.setBackgroundResource(backgroundRes);
  }

  public void setData(Character character) {
    icon.setImageResource(character.job.icon);
    nameText.setText(character.job.nameRes);
    // This sets the text but not the visibility, so the coin text stays hidden if setTitle ran
    // earlier on this view.
    coinText.setText(Integer.toString(character.vit));
    background.setBackgroundResource(character.job.getListBackgroundRes());
  }
}
