/*
 * Backs a list widget with one BossKillView row for each BossKill in a list supplied by the
 * caller, reusing row views the list hands back.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.struct.BossKill;
import com.taltarix.dungeon18.view.BossKillView;

import java.util.ArrayList;

public class BossKillAdapter extends BaseAdapter {

	private final ArrayList<BossKill> kills;

	private final Context context;

	public BossKillAdapter(Context context, ArrayList<BossKill> kills) {
		this.context = context;
		// The list is stored as given, so later edits the caller makes to it change what getCount
		// and getView see.
		this.kills = kills;
	}

	@Override
	public int getCount() {
		return kills.size();
	}

	@Override
	public Object getItem(int position) {
		return kills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Every row is a BossKillView, so a view is created only when none is offered, and the
			// cast below holds for recycled views.
			convertView = new BossKillView(context);
		}
		BossKill kill = kills.get(position);
		BossKillView view = (BossKillView) convertView;
		view.setData(kill);
		return convertView;
	}

}
