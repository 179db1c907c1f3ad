/*
 * Shows up to three outcome slots from a Triple, each as an icon and a value label whose look
 * depends on the slot's kind. The constructor gathers the slot containers, icons and labels into
 * parallel arrays indexed 0 to 2. setData walks those indexes against the batch's icons, kinds and
 * values arrays, so the batch must hold at least three entries in each.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Action;
import com.taltarix.dungeon18.struct.Effect;
import com.taltarix.dungeon18.struct.Triple;

public class BattleResultView extends LinearLayout {
	private final LinearLayout[] results;
	private final ImageView[] icons;
	private final TextView[] values;

	public BattleResultView(Context context) {
		super(context);
		inflate(context, R.layout.battle_result, this);
		results = new LinearLayout[3];
		results[0] = (LinearLayout) findViewById(R.id.result0);
		results[1] = (LinearLayout) findViewById(R.id.result1);
		results[2] = (LinearLayout) findViewById(R.id.result2);
		icons = new ImageView[3];
		icons[0] = (ImageView) findViewById(R.id.icon0);
		icons[1] = (ImageView) findViewById(R.id.icon1);
		icons[2] = (ImageView) findViewById(R.id.icon2);
		values = new TextView[3];
		values[0] = (TextView) findViewById(R.id.value0);
		values[1] = (TextView) findViewById(R.id.value1);
		values[2] = (TextView) findViewById(R.id.value2);
	}
	
	/**
	 * Fills up to three slots. A slot whose icons entry is zero is hidden with INVISIBLE, so it
	 * keeps its space and the other slots don't shift.
	 */
	public void setData(Triple batch) {
		for (int i = 0; i < 3; ++i) {
			if (batch.icons[i] == 0) {
				results[i].setVisibility(View.INVISIBLE);
				continue;
			}
			results[i].setVisibility(View.VISIBLE);
			icons[i].setImageResource(batch.icons[i]);
			// The two literal codes are checked first, and any other kind is treated as an effect
			// type.
			if (batch.kinds[i] == 16777216) {
				// action result: only the action's icon is shown
				Action action = Action.fromId(batch.values[i]);
				values[i].setCompoundDrawablesWithIntrinsicBounds(action.soulIcon, 0, 0, 0);
				values[i].setText("");
			} else if (batch.kinds[i] == 33554432) {
				// death result
				values[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				values[i].setTextColor(0xffffffff);
				values[i].setText(R.string.rip);
			} else {
				// A kind with no entry in either lookup falls back to no icon (0) and white text.
				int icon = Effect.ICON_BY_TYPE.get(batch.kinds[i], 0);
				int color = Effect.COLOR_BY_TYPE.get(batch.kinds[i], 0xffffffff);
				values[i].setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
				values[i].setTextColor(color);
				// Positive values gain a plus sign: 5 shows as +5, while -3 shows as -3 and 0 as
				// 0.
				values[i].setText(batch.values[i] > 0 ? "+" + batch.values[i] : Integer.toString(batch.values[i]));
			}
		}
	}
}
