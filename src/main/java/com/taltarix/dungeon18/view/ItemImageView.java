/*
 * An ImageView whose plain setImageResource and setBackgroundResource overrides throw, so the icon
 * and background can only be set together through setItemResources or setItemResource. Those two
 * methods reach the ImageView versions through super, which bypasses the throwing overrides.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltarix.dungeon18.battle.Item;

public class ItemImageView extends ImageView {

    public ItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemResources(final int icon, final int background) {
        super.setImageResource(icon);
        super.setBackgroundResource(background);
    }

    public void setItemResource(final Item item, final boolean showMastered) {
        final int icon = item.icon;
        // A background id of 0 removes the background, so an item not shown as mastered has none.
        final int background = showMastered ? item.masteredBackground : 0;
        super.setImageResource(icon);
        super.setBackgroundResource(background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        throw new RuntimeException("use setItemResource(Loot loot, boolean showStatus).");
    }

    @Override
    public void setImageResource(int resId) {
        throw new RuntimeException("use setItemResource(Loot loot, boolean showStatus).");
    }
}
