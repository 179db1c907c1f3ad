/*
 * Lists the preview floors fetched from GameData once at construction, showing each GiantRace's
 * icon, name and description with its Stage star count in the speed color.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Stage;
import com.taltarix.dungeon18.view.PreviewView;

import java.util.ArrayList;

public class PreviewAdapter extends BaseAdapter {

	private final Context context;

	private final ArrayList<GiantRace> entries;

	private final int speedColor;

	public PreviewAdapter(Context context) {
		this.context = context;
		entries = GameData.getInstance().getPreviewFloors();
		// Resolved once here so getView does not look the color up for each row.
		speedColor = context.getResources().getColor(R.color.speed);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreviewView view = (PreviewView) convertView;
		if (view == null) {
			view = new PreviewView(context);
		}

		GiantRace entry = entries.get(position);
		// The stage is read on each bind, so the star count reflects the current GameData.
		Stage stage = GameData.getInstance().getStage(entry);

		// Passes 0 in the slot where RankAdapter passes experience, and pairs the time icon with
		// the star count.
		view.showFull(entry.iconRes, entry.nameRes, entry.descriptionRes, R.drawable.btn_zako, 0,
				R.drawable.icon16_time, stage.stars, speedColor);

		return view;
	}

}
