/*
 * Tile for one placement: the type's icon, the placement count in the level label, and a
 * background chosen by whether the type is a monster.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Placement;

public class MonsterView extends FrameLayout {
	private final ImageView icon;
	private final TextView level;

	public MonsterView(Context context) {
		super(context);
		inflate(context, R.layout.monster, this);
		icon = (ImageView) findViewById(R.id.icon);
		level = (TextView) findViewById(R.id.level);
	}
	
	public void setData(Placement placement) {
		icon.setImageResource(placement.type.icon);
		level.setText(Integer.toString(placement.count));
		// Monster types get bg_zako, and any other type gets bg_boss.
		setBackgroundResource(placement.type.isMonster() ? R.drawable.bg_zako : R.drawable.bg_boss);
	}
}
