/*
 * Shows the allowed range of one attribute, indexed 0 to 3 as life, attack, defense and speed,
 * together with that attribute's icon, color and an optional mirror count. The icon, mirror and
 * color tables are parallel arrays indexed by the same attribute. Mirrors widen the range before
 * it is printed, either as a single value or as min ~ max.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltarix.dungeon18.R;

public class ProfileAttributeLimitView extends BaseProfileView {
	private final int[] attributeIcons = {
		R.drawable.icon32_life,
		R.drawable.icon32_attack,
		R.drawable.icon32_defense,
		R.drawable.icon32_speed,
	};

	private final int[] mirrorIcons = {
		R.drawable.item_yellow_mirror,
		R.drawable.item_red_mirror,
		R.drawable.item_blue_mirror,
		R.drawable.item_green_mirror,
	};

	private final int[] limitColors;

	private final ImageView icon;
	private final TextView mirror;
	private final TextView limit;
	
	public ProfileAttributeLimitView(Context context) {
		super(context);
		inflate(context, R.layout.profile_attribute_limit, this);
		
		icon = (ImageView) findViewById(R.id.icon);
		mirror = (TextView) findViewById(R.id.mirror);
		limit = (TextView) findViewById(R.id.limit);
		
		limitColors = new int[4];
		limitColors[0] = context.getResources().getColor(R.color.life);
		limitColors[1] = context.getResources().getColor(R.color.attack);
		limitColors[2] = context.getResources().getColor(R.color.defense);
		limitColors[3] = context.getResources().getColor(R.color.speed);
	}

	public void setLimit(int attribute, int mirrorCount, int min, int max) {
		// An out-of-range attribute leaves the view unchanged rather than indexing past the
		// tables.
		if (attribute < 0 || attribute >= 4) {
			return;
		}
		icon.setImageResource(attributeIcons[attribute]);
		if (mirrorCount > 0) {
			mirror.setCompoundDrawablesWithIntrinsicBounds(mirrorIcons[attribute], 0, 0, 0);
			mirror.setText(Integer.toString(mirrorCount));
		}
		limit.setTextColor(limitColors[attribute]);
		
		if (mirrorCount > 0) {
			// attribute order: life, attack, defense, speed
			switch (attribute) {
			case 0:
				min += mirrorCount * 100;
				max += mirrorCount * 250;
				break;
			case 1:
			case 2:
				min += mirrorCount * 10;
				max += mirrorCount * 25;
				break;
			case 3:
				// Speed goes down: 3 mirrors subtract 1 from min and 2 from max.
				min -= mirrorCount / 2;
				max -= (mirrorCount + 1) / 2;
				break;
			}
			
			// Clamping keeps the range ordered. Speed 10 to 10 with 3 mirrors gives 9 and 8, so
			// max becomes 9 and the label reads 9! alone.
			if (max < min) {
				max = min;
			}
		}
		
		String text = Integer.toString(min) + "!";
		if (min != max) {
			text += " ~ " + max + "!";
		}
		limit.setText(text);
	}
}
