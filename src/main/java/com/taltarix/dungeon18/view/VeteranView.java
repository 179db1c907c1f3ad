/*
 * Shows a Veteran's icon, two-digit rank, life bar and unique skill, with a background chosen by
 * the veteran's kind. The skill is the equipment's card for the veteran's mastery. It is handed to
 * a nested UniqueSkillView, with the veteran itself passed as the ability source.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Card;
import com.taltarix.dungeon18.struct.Veteran;

import java.util.Locale;

public class VeteranView extends RelativeLayout {

    private ImageView iconView;
    private TextView roundView;
    private ProgressBar lifeBar;
    private UniqueSkillView skillView;

    public VeteranView(Context context) {
        super(context);
        initViews(context);
    }

    public VeteranView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.veteran, this);

        iconView = (ImageView) findViewById(R.id.icon);
        skillView = (UniqueSkillView) findViewById(R.id.action);
        roundView = (TextView) findViewById(R.id.round);
        lifeBar = (ProgressBar) findViewById(R.id.life_bar);
    }

    public void setData(final Veteran value) {
        iconView.setImageResource(value.kind.icon);

        // Rank is zero-padded to two digits and shown in the view named round; for example, 5
        // gives "05".
        final String rankText = String.format(Locale.US, "%02d", value.rank);
        roundView.setText(rankText);

        // Life is drawn on a fixed 0 to 3000 scale instead of the veteran's own maximum, so 1500
        // fills half the bar.
        lifeBar.setMax(3000);
        lifeBar.setProgress(value.life);

        final Card skill = value.equipment.getCard(value.mastery);
        // Passing mastery 0 makes the skill view leave its mastery text blank.
        skillView.setSkill(skill, value, 0);

        setBackgroundResource(value.kind.getListBackgroundRes());
    }
}
