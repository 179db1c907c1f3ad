/*
 * Binds a Giant's icon, life bar and pending action to a layout inflated into this RelativeLayout,
 * then sets a fixed background. The life bar draws the previous life as secondary progress behind
 * the current life, so a recent loss shows as the gap between the two.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Giant;

public class GiantView extends RelativeLayout {

    private ImageView iconView;
    private ProgressBar lifeBar;
    private TextView actionView;

    public GiantView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.giant, this);

        iconView = (ImageView) findViewById(R.id.icon);
        lifeBar = (ProgressBar) findViewById(R.id.life_bar);
        actionView = (TextView) findViewById(R.id.action);
    }

    public void setData(final Giant data) {
        iconView.setImageResource(data.template.iconRes);

        // Max is set before both progress values so that neither is clamped to an older, smaller
        // maximum.
        lifeBar.setMax(data.maxLife);
        lifeBar.setSecondaryProgress(data.lastLife);
        lifeBar.setProgress(data.life);

        // With no action, the action view is not cleared and keeps whatever icon and countdown it
        // showed before.
        if (data.action != null) {
            actionView.setCompoundDrawablesWithIntrinsicBounds(data.action.target.actionIcon, 0, 0, 0);
            actionView.setText(Integer.toString(data.actionCountdown));
        }

        setBackgroundResource(R.drawable.btn_zako);
    }
}
