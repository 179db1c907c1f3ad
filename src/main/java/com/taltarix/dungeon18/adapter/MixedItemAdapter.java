/*
 * Renders a list that mixes two row kinds from an ItemSource: Stats items as BattleActionView rows
 * and all other items as BattleResultView rows. The view type returned for a position drives both
 * the recycling of views and the cast of the source item.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.struct.Stats;
import com.taltarix.dungeon18.struct.Triple;
import com.taltarix.dungeon18.view.BattleActionView;
import com.taltarix.dungeon18.view.BattleResultView;

public class MixedItemAdapter extends BaseAdapter {

	public interface ItemSource {
		int getItemCount();

		Object getItem(int position);
	}

	private final Context context;

	private final ItemSource source;

	public MixedItemAdapter(Context context, ItemSource source) {
		this.context = context;
		this.source = source;

	}

	/**
	 * Only Stats rows with a non-zero message count as selectable.
	 */
	public boolean isSelectable(int position) {
		// The && short-circuits, so the cast to Stats runs only for type 0 rows.
		return getItemViewType(position) == 0
				&& ((Stats) source.getItem(position)).message != 0;
	}

	@Override
	public int getCount() {
		return source.getItemCount();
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
	public int getItemViewType(int position) {
		// Any item that is not a Stats is treated as a Triple; getView casts it that way, so any
		// other class throws ClassCastException.
		return (source.getItem(position) instanceof Stats ? 0 : 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			if (!(convertView instanceof BattleActionView)) {
				convertView = new BattleActionView(context);
			}
			Stats entry = (Stats) source.getItem(position);
			((BattleActionView) convertView).setData(entry);
		} else {
			if (!(convertView instanceof BattleResultView)) {
				convertView = new BattleResultView(context);
			}
			Triple entry = (Triple) source.getItem(position);
			((BattleResultView) convertView).setData(entry);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType returns, 0 and 1, so the list keeps a separate
		// recycle pool for each.
		return 2;
	}
}
