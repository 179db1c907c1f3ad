/*
 * Holds rows of icon, background and label appended by the caller, and renders each row as a
 * HelpView.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.view.HelpView;

import java.util.ArrayList;

public class RowAdapter extends BaseAdapter {

	/**
	 * Plain holder for one row's three values, created only by addRow.
	 */
	private static final class Row {
		public int iconRes;
		public int backgroundRes;
		public String label;

		public Row(int iconRes, int backgroundRes, String label) {
			this.iconRes = iconRes;
			this.backgroundRes = backgroundRes;
			this.label = label;
		}
	}

	private final Context context;

	private ArrayList<Row> rows;

	public RowAdapter(Context context) {
		this.context = context;
		rows = new ArrayList<Row>();
	}

	public void addRow(int iconRes, int backgroundRes, String label) {
		// Does not call notifyDataSetChanged, so rows added after the adapter is attached need the
		// caller to notify.
		rows.add(new Row(iconRes, backgroundRes, label));
	}

	@Override
	public int getCount() {
		return rows.size();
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
		HelpView view = (HelpView) convertView;
		if (view == null) {
			view = new HelpView(context);
		}
		Row row = rows.get(position);
		view.setHelp(row.iconRes, row.label);
		// The background is set on every bind because a recycled view may still carry another
		// row's background.
		view.setBackgroundResource(row.backgroundRes);
		return view;
	}

}
