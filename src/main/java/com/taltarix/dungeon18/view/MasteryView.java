/*
 * Shows one equipment mastery as an icon, a zero-padded level number and a progress bar. The
 * layout is inflated and its children looked up once in the constructor, and setData then fills
 * them.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.EquipmentMastery;

import java.util.Locale;

public class MasteryView extends BaseProfileView {
  private final TextView masteryText;
  private final ProgressBar masteryBar;

  public MasteryView(Context context) {
    super(context);
    inflate(context, R.layout.profile_mastery, this);
    masteryText = findViewById(R.id.mastery);
    masteryBar = findViewById(R.id.mastery_bar);
  }

  public void setData(EquipmentMastery mastery) {
    masteryText.setCompoundDrawablesWithIntrinsicBounds(mastery.type.icon, 0 , 0 , 0);
    // The format pads to at least three digits, so level 7 shows as "007" and 1234 stays "1234".
    // Locale.US keeps the digits ASCII whatever the device locale.
    masteryText.setText(String.format(Locale.US, "%03d", mastery.level));
    masteryBar.setProgress(mastery.level);
  }
}
