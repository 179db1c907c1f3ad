/*
 * Draws either a Legion unit in battle (icon, life bar and next action) or a Veteran (icon and
 * equipment icon, with no life bar) from one inflated layout. It also keeps its own copy of the
 * enabled state, so presses are ignored while the view is disabled.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Legion;
import com.taltarix.dungeon18.struct.Veteran;

public class LegionHeroView extends RelativeLayout {

    private ImageView iconView;
    private ProgressBar lifeBar;
    private ImageView actionView;

    /**
     * Mirrors the value last passed to setEnabled; while it is false, setPressed does nothing.
     */
    private boolean enabled;

    public LegionHeroView(Context context) {
        super(context);

        initViews(context);
    }

    public LegionHeroView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.legion_hero, this);

        lifeBar = (ProgressBar) findViewById(R.id.life_bar);
        iconView = (ImageView) findViewById(R.id.icon);
        actionView = (ImageView) findViewById(R.id.action);
    }

    public void setData(final Legion value) {
        iconView.setImageResource(value.unitType.icon);

        // Max is set before both progress values so that neither is clamped to an older maximum.
        // The gap between lastLife and life shows the latest loss.
        lifeBar.setMax(value.maxLife);
        lifeBar.setSecondaryProgress(value.lastLife);
        lifeBar.setProgress(value.life);

        // The action icon shows only when the countdown is 0 or less and the unit is ready. For
        // example, a countdown of 2, or ready being false, hides it with GONE.
        if (value.actionCountdown > 0 || !value.ready) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setImageResource(value.action.target.actionIcon);
        }
    }

    /**
     * The life bar is hidden for veterans, and the action slot shows the equipment icon.
     */
    public void setData(final Veteran value) {
        iconView.setImageResource(value.kind.icon);
        actionView.setImageResource(value.equipment.icon);

        lifeBar.setVisibility(View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Skipping super keeps the pressed state, and any pressed drawable, from changing while
        // the view is disabled.
        if (enabled) {
            super.setPressed(pressed);
        }
    }

    public void setMyTeam(boolean myTeam) {
    }
}
