/*
 * Shows help entries in a list and lets the user dismiss them by tap or long press. Each dismissal
 * is recorded in the shared GameData, so a dismissed entry is filtered out when the adapter is
 * built or items are added later. attachTo wires the adapter and both click listeners onto one
 * ListView. Every change to the visible list is followed by notifyDataSetChanged.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Help;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.view.HelpView;

import java.util.ArrayList;

public class DismissibleItemAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private final Context context;

	private final ArrayList<Help> items;

	public DismissibleItemAdapter(Context context, Help... helps) {
		this.context = context;
		items = new ArrayList<Help>();
		for (Help help : helps) {
			// Entries already dismissed are dropped at construction; passing no helps gives an
			// empty list.
			if (!GameData.getInstance().isHelpDismissed(help)) {
				items.add(help);
			}
		}
	}

	/**
	 * Returns this so construction and attachment can be chained in one expression.
	 */
	public DismissibleItemAdapter attachTo(ListView listView) {
		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		return this;
	}

	public void removeItem(Help help) {
		// A help that is not currently shown is ignored entirely, so it is not marked dismissed
		// either.
		if (items.contains(help)) {
			items.remove(help);
			GameData.getInstance().dismissHelp(help);
			notifyDataSetChanged();
		}
	}
	
	public void addItems(Help... helps){
		boolean dataChanged = false;
		// Skips dismissed entries and ones already listed, and notifies only if at least one was
		// appended; for example, passing one new help and one duplicate adds one row and notifies
		// once.
		for (Help help : helps) {
			if (!GameData.getInstance().isHelpDismissed(help)) {
				if (!items.contains(help)) {
					items.add(help);
					dataChanged = true;
				}
			}
		}
		if (dataChanged){
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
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
			view.setBackgroundResource(R.drawable.bg_help);
		}
		view.setData(items.get(position));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Help help = items.get(position);
		GameData.getInstance().dismissHelp(help);
		items.remove(help);
		notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Help help = items.get(position);
		GameData.getInstance().dismissHelp(help);
		items.remove(help);
		notifyDataSetChanged();
		// Returning true consumes the long press, so onItemClick does not also run for the same
		// touch.
		return true;
	}
}
