/*
 * Lists the veterans from GameData as VeteranViews and, when a caller has set an EnabledChecker,
 * asks it for each position whether that row is enabled.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Veteran;
import com.taltarix.dungeon18.view.VeteranView;

import java.util.ArrayList;

public class VeteranListAdapter extends BaseAdapter {

	public interface EnabledChecker {
		boolean isEnabled(int position);
	}

	private final ArrayList<Veteran> veterans;

	private final Context context;

	/**
	 * May stay null, in which case no row's enabled state is touched.
	 */
	private EnabledChecker enabledChecker;

	public VeteranListAdapter(Context context) {
		this.context = context;
		veterans = GameData.getInstance().getVeterans();
	}

	public void setEnabledChecker(EnabledChecker enabledChecker) {
		this.enabledChecker = enabledChecker;
	}

	@Override
	public int getCount() {
		return veterans.size();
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
		VeteranView view = (VeteranView) convertView;
		if (view == null) {
			view = new VeteranView(context);
		}
		view.setData(veterans.get(position));
		// Read into a local once, so the null check and the call use the same checker.
		EnabledChecker c = enabledChecker;
		if (c != null) {
			// Without a checker, a recycled view keeps whatever enabled state it had from its
			// previous row.
			view.setEnabled(c.isEnabled(position));
		}
		return view;
	}

}
