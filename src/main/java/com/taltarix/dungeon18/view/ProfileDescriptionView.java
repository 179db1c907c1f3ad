/*
 * Description row showing either the text alone or the text followed by a progress count.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.TextView;

import com.taltarix.dungeon18.R;

public class ProfileDescriptionView extends BaseProfileView {
	private final TextView description;

	public ProfileDescriptionView(Context context) {
		super(context);
		inflate(context, R.layout.profile_description, this);
		description = (TextView) findViewById(R.id.description);
	}
	
	public void setDescription(String nameFormat, int level, int max) {
		// Only both values being zero drops the count. Rank with 3 and 5 reads Rank 3 / 5, and 0
		// with 5 still reads Rank 0 / 5.
		if (level == 0 && max == 0) {
			description.setText(nameFormat);
		} else {
			description.setText(nameFormat + level + " / " + max);
		}
	}
}
