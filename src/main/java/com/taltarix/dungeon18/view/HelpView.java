/*
 * Shows one help line as an icon plus text. It is bound either from an icon id and a string, or
 * from a Help object's own icon and text.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Help;

public class HelpView extends LinearLayout {
	private final ImageView icon;
	private final TextView help;

	public HelpView(Context context) {
		super(context);
		inflate(context, R.layout.help, this);
		icon = (ImageView) findViewById(R.id.icon);
		help = (TextView) findViewById(R.id.help);
	}
	
	/**
	 * Both setters overwrite the same two views, so the last call wins.
	 */
	public void setHelp(int iconRes, String text) {
		icon.setImageResource(iconRes);
		help.setText(text);
	}

	public void setData(Help data) {
		icon.setImageResource(data.icon);
		help.setText(data.text);
	}
}
