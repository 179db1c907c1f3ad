/*
 * Header row for a collapsible group. It shows the group title, with a collapse icon while active
 * and an expand icon otherwise.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;

public class GroupTitleView extends LinearLayout {
	private final ImageView icon;
	private final TextView name;

	public GroupTitleView(Context context) {
		super(context);
		inflate(context, R.layout.group_title, this);
		
		icon = (ImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		
		// Orientation is set after inflating, so the inflated children are laid out side by side.
		setOrientation(HORIZONTAL);
	}
	
	public void bindTitle(int titleRes, boolean active) {
		icon.setImageResource(active ? R.drawable.icon32_collapse : R.drawable.icon32_expand);
		name.setText(titleRes);
	}
}
