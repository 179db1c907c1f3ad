package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Stats;

public class BattleActionView extends RelativeLayout {
	private final ImageView icon;
	private final ImageView skillIcon;
	private final TextView info;
	private final TextView time;

	public BattleActionView(Context context) {
		super(context);
		inflate(context, R.layout.battle_action, this);
		icon = (ImageView) findViewById(R.id.icon);
		skillIcon = (ImageView) findViewById(R.id.skill_icon);
		info = (TextView) findViewById(R.id.info);
		time = (TextView) findViewById(R.id.time);
	}
	
	/**
	 * Fields of stats are used as resource ids here: icon and portrait as images, message as a string
	 * resource, background as the background. Only turn is shown as a number.
	 */
	public void setData(Stats stats) {
		icon.setImageResource(stats.icon);
		skillIcon.setImageResource(stats.portrait);
		// Zero is not a valid string resource, so the info text is cleared instead of being passed
		// to setText.
		if (stats.message != 0) {
			info.setText(stats.message);
		} else {
			info.setText("");
		}
		time.setText(Integer.toString(stats.turn));
		setBackgroundResource(stats.background);
	}
}
