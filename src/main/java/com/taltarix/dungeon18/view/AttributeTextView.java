/*
 * Shows text in a font loaded from the app's assets, with a compound-drawable padding read from
 * resources, whichever constructor the framework or code uses. The font is kept in a static field,
 * loaded by the first instance to need it and reused by all later ones.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taltarix.dungeon18.R;

public class AttributeTextView extends TextView {
    /**
     * Shared by every instance; it stays null until the first setFont call loads it.
     */
    private static Typeface typeface;

    public AttributeTextView(Context context) {
        super(context);
        setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.drawable_padding));
        setFont(context);
    }

    public AttributeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.drawable_padding));
        setFont(context);
    }

    public AttributeTextView(Context context, AttributeSet attributeSet, int id) {
        super(context, attributeSet, id);
        setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.drawable_padding));
        setFont(context);
    }

    private void setFont(Context context) {
        // Only the first call reads the asset file; every later instance reuses the loaded font.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/bp.otf");
        }
        setTypeface(typeface);
    }
}
