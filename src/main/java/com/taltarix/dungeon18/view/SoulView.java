/*
 * Displays one soul entry: an icon with its count, the stat bonuses computed from that count, and
 * an optional remove button. showSoul fills the stats and also records the entry's index so the
 * remove button can report it. setCallback must be called before the button does anything. setData
 * refreshes the icon and stats only, leaving the button and the stored index as they were.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.SortableEntry;
import com.taltarix.dungeon18.struct.StatBonus;

public class SoulView extends LinearLayout {
  private SoulCallback callback;
  /**
   * -1 means no index has been stored yet, and the click handler ignores clicks in that state.
   */
  private int selectedIndex = -1;

  private final LinearLayout innerBackground;
  private final TextView soulIcon;
  private final TextView lifeText;
  private final TextView attackText;
  private final TextView defenseText;
  private final TextView speedText;
  private final TextView keyText;
  private final TextView coinText;
  private final TextView starText;
  private final ImageButton removeButton;

  public SoulView(Context context) {
    super(context);
    inflate(context, R.layout.profile_soul, this);
    innerBackground = findViewById(R.id.inner_bg);
    soulIcon = findViewById(R.id.soul_icon);
    lifeText = findViewById(R.id.life);
    attackText = findViewById(R.id.attack);
    defenseText = findViewById(R.id.defense);
    speedText = findViewById(R.id.speed);
    keyText = findViewById(R.id.key);
    coinText = findViewById(R.id.coin);
    starText = findViewById(R.id.star);
    removeButton = findViewById(R.id.remove);
  }

  /**
   * A zero bonus hides its view entirely. A positive value gets an explicit sign and a negative
   * one keeps its own, so 5 shows as "+5" and -3 as "-3".
   */
  private void setStatText(TextView textView, int value) {
    if (0 == value) {
      textView.setVisibility(GONE);
    } else {
      textView.setVisibility(VISIBLE);
      textView.setText(value > 0 ? "+" + value : Integer.toString(value));
    }
  }

  public void showSoul(SortableEntry soul, boolean removable, int index) {
    // Update the icon and level.
    soulIcon.setCompoundDrawablesWithIntrinsicBounds(soul.action.soulIcon, 0 , 0 , 0);
    soulIcon.setText(Integer.toString(soul.count));

    // Compute all the stats and update them.
    StatBonus stats = soul.action.computeStats(soul.count);
    setStatText(lifeText, stats.life);
    setStatText(attackText, stats.attack);
    setStatText(defenseText, stats.defense);
    setStatText(speedText, stats.speed);
    setStatText(keyText, stats.keys);
    setStatText(coinText, stats.coins);
    setStatText(starText, stats.stars);
    removeButton.setVisibility(removable ? VISIBLE : GONE);
    // Stored so the remove click can report which entry it belongs to without the listener
    // capturing the entry itself.
    selectedIndex = index;
  }

  /**
   * Background changes go to the inner layout instead of this outer LinearLayout, so callers tint
   * only the inner area.
   */
  @Override
  public void setBackgroundResource(int resId) {
    innerBackground.setBackgroundResource(resId);
  }

  /**
   * The remove button gets its listener only here, so until this is called, clicking it does
   * nothing.
   */
  public void setCallback(SoulCallback callback) {
    this.callback = callback;
    removeButton.setOnClickListener(removeClickListener);
  }

  private final OnClickListener removeClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // Both a callback and a stored index are required before the removal is reported.
      if (null != callback && -1 != selectedIndex) {
        callback.onRemove(selectedIndex);
      }
    }
  };

  /**
   * Same icon and stat refresh as showSoul, but the remove button's visibility and selectedIndex
   * are left unchanged.
   */
  public void setData(SortableEntry soul) {
    // Update the icon and level.
    soulIcon.setCompoundDrawablesWithIntrinsicBounds(soul.action.soulIcon, 0 , 0 , 0);
    soulIcon.setText(Integer.toString(soul.count));

    // Compute all the stats and update them.
    StatBonus stats = soul.action.computeStats(soul.count);
    setStatText(lifeText, stats.life);
    setStatText(attackText, stats.attack);
    setStatText(defenseText, stats.defense);
    setStatText(speedText, stats.speed);
    setStatText(keyText, stats.keys);
    setStatText(coinText, stats.coins);
    setStatText(starText, stats.stars);
  }
  
  /**
   * Implemented by the owner of the list to remove the entry at the reported index.
   */
  public interface SoulCallback {
    public void onRemove(int index);
  }
}
