/*
 * Shows the placement list from GameData as MonsterView rows. The list is fetched once in the
 * constructor and reused for the count and for every row.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Placement;
import com.taltarix.dungeon18.view.MonsterView;

import java.util.ArrayList;

public class GiftItemAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Placement> items;

    public GiftItemAdapter(final Context c) {
        context = c;
        items = GameData.getInstance().getPlacements();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId returns 0, so callers must read data through
        // the list rather than through these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MonsterView v = (MonsterView) view;
        if (null == v) {
            v = new MonsterView(context);
        }
        // Recycled and new rows alike are refilled with the placement at this position.
        v.setData(items.get(position));
        return v;
    }
}
