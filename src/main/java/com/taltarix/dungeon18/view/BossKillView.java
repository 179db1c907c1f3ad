/*
 * Displays one recorded boss kill: the boss type's icon, its level as the score, and the kill
 * count inserted into a localized turn format.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.BossKill;

public class BossKillView extends LinearLayout {
	private final ImageView icon;
	private final TextView score;
	private final TextView turn;
	private final String turnFormat;

	public BossKillView(Context context) {
		super(context);
		inflate(context, R.layout.boss_kill, this);
		icon = (ImageView) findViewById(R.id.icon);
		score = (TextView) findViewById(R.id.score);
		turn = (TextView) findViewById(R.id.turn);
		// The format string is read once here, so setData only has to fill in the count.
		turnFormat = context.getString(R.string.kill_turn);
	}
	
	public void setData(BossKill bossKill) {
		icon.setImageResource(bossKill.type.icon);
		score.setText(Integer.toString(bossKill.level));
		turn.setText(String.format(turnFormat, bossKill.count));
	}
}
