/*
 * Shows an exploration screen made of a preview button and a list of found rows. Once a
 * BluetoothClient has been passed in through onClient, a click asks it for a sync and disables the
 * button. Results arrive as Messages in onMessage. Each message adds a row, and notifying the
 * adapter after every add makes the list redraw. This goes on until one of the ending codes turns
 * the button back on. Message codes not listed are ignored.
 */
package com.taltarix.dungeon18.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.DungeonPagerAdapter;
import com.taltarix.dungeon18.adapter.RowAdapter;
import com.taltarix.dungeon18.bluetooth.BluetoothClient;
import com.taltarix.dungeon18.battle.EventType;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.struct.ScoreHero;
import com.taltarix.dungeon18.view.PreviewView;

public class ExploreFragment extends Fragment implements OnClickListener, DungeonPagerAdapter.Listener {
	private RowAdapter adapter;
	private PreviewView preview;
	private BluetoothClient client;

	public static ExploreFragment newInstance() {
		return new ExploreFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.explore_dungeon, container, false);
		adapter = new RowAdapter(requireActivity());
		((ListView) view.findViewById(R.id.found_out)).setAdapter(adapter);
		preview = (PreviewView) view.findViewById(R.id.explore);
		preview.showText(
			R.drawable.blockee_novice,
			"\u63a2\u7d22\u5730\u4e0b\u57ce",
			"\u627e\u5230...",
			R.drawable.btn_brave
		);
		preview.setOnClickListener(this);
		return view;
	}

	@Override
	public void onMessage(Message msg) {
		// only the last two codes end an exploration and re-enable the button
		switch (msg.what) {
			// Item rows always use the shop background rather than a per-item one.
			case 10010:
				Item item = (Item) msg.obj;
				adapter.addRow(item.icon, R.drawable.bg_shop, item.toString());
				adapter.notifyDataSetChanged();
				break;
			case 10020:
				EventType eventType = (EventType) msg.obj;
				adapter.addRow(eventType.icon, eventType.background, eventType.toString());
				adapter.notifyDataSetChanged();
				break;
			// A hero row ends the run, so after adding it the button can be pressed again.
			case 10030:
				ScoreHero hero = (ScoreHero) msg.obj;
				adapter.addRow(hero.kind.icon, hero.kind.getBackgroundRes(), hero.kind.toString());
				adapter.notifyDataSetChanged();
				preview.setEnabled(true);
				break;
			// Ends the run without adding any row.
			case 10040:
				preview.setEnabled(true);
				break;
		}
	}

	@Override
	public void onClient(BluetoothClient client) {
		this.client = client;
	}

	@Override
	public void onClick(View view) {
		// Before onClient has supplied a client, clicks do nothing and the button stays enabled.
		if (client != null) {
			client.requestSync();
			preview.setEnabled(false);
		}
	}
}
