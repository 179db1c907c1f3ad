/*
 * A preview card with an icon, a name, an optional level, help text and an optional score,
 * inflated into this RelativeLayout. Each show method rebinds the icon, name and background.
 * showBasic and showText always hide level and score, while showFull shows each of them only when
 * it is above 0.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;

public class PreviewView extends RelativeLayout {

    private ImageView iconView;
    private TextView levelView;
    private TextView nameView;
    private TextView scoreView;
    private TextView helpView;

    public PreviewView(Context context) {
        super(context);
        initViews(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.preview, this);

        iconView = (ImageView) findViewById(R.id.icon);
        levelView = (TextView) findViewById(R.id.level);
        nameView = (TextView) findViewById(R.id.name);
        scoreView = (TextView) findViewById(R.id.score);
        helpView = (TextView) findViewById(R.id.help);
    }

    /**
     * icon, name, help and backgroundRes are resource ids. A help id of 0 or below leaves the help
     * view with its previous text instead of clearing it.
     */
    public void showBasic(int icon, int name, int help, int backgroundRes) {
        iconView.setImageResource(icon);
        nameView.setText(name);
        levelView.setVisibility(View.GONE);
        if (help > 0) {
            helpView.setText(help);
        }
        scoreView.setVisibility(View.GONE);
        setBackgroundResource(backgroundRes);
    }

    /**
     * level and score appear only when above 0. scoreColor is a color value, not a resource id.
     */
    public void showFull(int icon, int name, int help, int backgroundRes, int level, int scoreIcon, int score, int scoreColor) {
        // Level 2 shows "2", while level 0 hides the level view with GONE.
        iconView.setImageResource(icon);
        nameView.setText(name);
        if (level > 0) {
            levelView.setVisibility(View.VISIBLE);
            levelView.setText(Integer.toString(level));
        } else {
            levelView.setVisibility(View.GONE);
        }
        // As in showBasic, a help id of 0 or below keeps whatever help text was shown before.
        if (help > 0) {
            helpView.setText(help);
        }
        if (score > 0) {
            // scoreIcon is a drawable id placed to the left of the number. Score 0 or below hides
            // the whole score view, icon included.
            scoreView.setCompoundDrawablesWithIntrinsicBounds(scoreIcon, 0, 0, 0);
            scoreView.setText(Integer.toString(score));
            scoreView.setTextColor(scoreColor);
            scoreView.setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.GONE);
        }
        setBackgroundResource(backgroundRes);
    }

    /**
     * Takes ready-made strings instead of resource ids. Unlike the other two show methods, it
     * always overwrites the help text, even with an empty string.
     */
    public void showText(int icon, String name, String help, int backgroundRes) {
        iconView.setImageResource(icon);
        nameView.setText(name);
        levelView.setVisibility(View.GONE);
        helpView.setText(help);
        scoreView.setVisibility(View.GONE);
        setBackgroundResource(backgroundRes);
    }

    /**
     * Changes only the name and keeps the icon, help and background from the last show call.
     */
    public void setName(String name) {
        nameView.setText(name);
    }

}
