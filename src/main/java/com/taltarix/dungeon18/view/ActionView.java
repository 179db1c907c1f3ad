/*
 * Shows one skill as an icon beside a cost label. The label's drawable, text color and number all
 * come from the skill's cost, and setData can be called again to rebind the same inflated views.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Skill;

public class ActionView extends LinearLayout {
	private final ImageView icon;
	private final TextView cost;
	
	public ActionView(Context context) {
		super(context);
		inflate(context, R.layout.action, this);
		icon = (ImageView) findViewById(R.id.icon);
		cost = (TextView) findViewById(R.id.cost);
	}
	
	/**
	 * background is a drawable resource id and is applied to the whole row, not only to the icon.
	 */
	public void setData(Skill skill, int background) {
		icon.setImageResource(skill.icon);
		cost.setCompoundDrawablesWithIntrinsicBounds(skill.cost.getIconRes(), 0, 0, 0);
		cost.setTextColor(skill.cost.getColor());
		cost.setText(Integer.toString(skill.cost.value));
		setBackgroundResource(background);
	}
}
