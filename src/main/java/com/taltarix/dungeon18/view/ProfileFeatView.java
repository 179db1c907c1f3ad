/*
 * Profile row showing one feat's icon, name and help text. As a BaseProfileView, any background
 * set on it lands on its inner dummy child.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Feat;

public class ProfileFeatView extends BaseProfileView {
	private final ImageView icon;
	private final TextView name;
	private final TextView help;

	public ProfileFeatView(Context context) {
		super(context);
		inflate(context, R.layout.profile_feat, this);
		icon = (ImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		help = (TextView) findViewById(R.id.help);
	}
	
	public void setData(Feat feat) {
		icon.setImageResource(feat.icon);
		name.setText(feat.nameRes);
		help.setText(feat.help);
	}
}
