/*
 * A TextView that takes its compound drawable padding from a dimension resource and draws its text
 * in bold, using a font loaded from the app's assets. The font is loaded on first construction and
 * cached in a static field, so later instances reuse the same Typeface.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taltarix.dungeon18.R;

public class AbilityTextView extends TextView {

    /**
     * Shared by all instances; once set, it is never reset to null.
     */
    private static Typeface font;

    public AbilityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Drawable padding;
        Resources res = context.getResources();
        int drawablePadding = res.getDimensionPixelSize(R.dimen.drawable_padding);
        setCompoundDrawablePadding(drawablePadding);

        setFont(context);
    }

    private void setFont(Context context) {
        if (font == null) {
            AssetManager am = context.getAssets();
            font = Typeface.createFromAsset(am, "fonts/whitrabt.otf");
        }
        setTypeface(font, Typeface.BOLD);
    }
}
