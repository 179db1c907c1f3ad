/*
 * A title bar with an icon, a name, and a resource counter drawn as a number beside a resource
 * icon, inflated into this LinearLayout. The three show methods set the icon, name, resource icon
 * and background together; they differ in whether they also write the counter's value and color.
 * Afterwards, setData updates just the counter and setName updates just the name.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;

public class TitleBarView extends LinearLayout {

    private ImageView iconView;
    private TextView nameView;
    private TextView resourceView;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.title_bar, this);

        initViews();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        resourceView = (TextView) findViewById(R.id.resource);
    }

    /**
     * Leaves the counter's text and color as they were, so setData can fill in the number later.
     */
    public void showTitle(int icon, int name, int resourceIcon, int backgroundRes) {
        iconView.setImageResource(icon);
        nameView.setText(name);
        resourceView.setCompoundDrawablesWithIntrinsicBounds(resourceIcon, 0, 0, 0);
        setBackgroundResource(backgroundRes);
    }

    /**
     * Writes the counter but leaves its text color as set by an earlier showTitleWithColor call or
     * by the layout.
     */
    public void showTitleWithValue(int icon, int name, int resourceIcon, int resourceValue, int backgroundRes) {
        iconView.setImageResource(icon);
        nameView.setText(name);
        resourceView.setCompoundDrawablesWithIntrinsicBounds(resourceIcon, 0, 0, 0);
        resourceView.setText(Integer.toString(resourceValue));
        setBackgroundResource(backgroundRes);
    }

    /**
     * resourceColor goes straight to setTextColor, so it is a color value, not a resource id. The
     * color stays in place for later setData calls.
     */
    public void showTitleWithColor(int icon, int name, int resourceIcon, int resourceColor, int resourceValue, int backgroundRes) {
        iconView.setImageResource(icon);
        nameView.setText(name);
        resourceView.setCompoundDrawablesWithIntrinsicBounds(resourceIcon, 0, 0, 0);
        resourceView.setTextColor(resourceColor);
        resourceView.setText(Integer.toString(resourceValue));
        setBackgroundResource(backgroundRes);
    }

    /**
     * Only the number changes; the icon, color and background stay as the last show call left
     * them.
     */
    public void setData(int resourceValue) {
        resourceView.setText(Integer.toString(resourceValue));
    }

    public void setName(String name) {
        nameView.setText(name);
    }
}
