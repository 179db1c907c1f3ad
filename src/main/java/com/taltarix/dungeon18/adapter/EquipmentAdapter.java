/*
 * Lists the items of one hero class's character, held by the GameData singleton, as SoulView rows.
 * Count, item and row content are read from that list on every call. The adapter holds no copy, so
 * each redraw shows the list as it is at that moment.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.view.SoulView;

public class EquipmentAdapter extends BaseAdapter {

    private final Context context;
    private final HeroClass job;
    private final SoulView.SoulCallback callback;

    public EquipmentAdapter(final Context c, HeroClass hero, SoulView.SoulCallback cb) {
        context = c;
        job = hero;
        callback = cb;
    }

    @Override
    public int getCount() {
        return GameData.getInstance().getCharacter(job).items.size();
    }

    @Override
    public Object getItem(int i) {
        return GameData.getInstance().getCharacter(job).items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is. Callback and background are set only when a new SoulView
        // is created, because both come from fields fixed at construction.
        SoulView v = (SoulView) view;
        if (null == v) {
            v = new SoulView(context);
            v.setCallback(callback);
            v.setBackgroundResource(job.getBackgroundRes());
        }
        // Every row, new or recycled, is refilled with the item at i, so a reused view never keeps
        // its previous content.
        v.showSoul(GameData.getInstance().getCharacter(job).items.get(i), true, i);
        return v;
    }
}
