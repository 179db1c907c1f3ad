/*
 * Shows the Item list fetched from GameData at construction as one EquipmentView per row, reusing
 * row views handed back by the list.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.view.EquipmentView;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {

	private final ArrayList<Item> records;

	private final Context context;

	public RecordAdapter(Context context) {
		this.context = context;
		// Fetched once; getCount and getView read only this reference.
		records = GameData.getInstance().getItems();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EquipmentView v = (EquipmentView) convertView;
		// Only EquipmentView rows are produced, so the direct cast of a recycled view holds.
		if (v == null) {
			v = new EquipmentView(context);
		}
		v.setData(records.get(position));
		return v;
	}

}
