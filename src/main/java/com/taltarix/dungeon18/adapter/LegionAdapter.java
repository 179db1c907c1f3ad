/*
 * Lists entries from a LegionDataSource as LegionHeroView rows in one of two modes. The source's
 * isVeteran decides the mode once, at construction. In veteran mode each entry is cast to Veteran
 * and every row is enabled. Otherwise each entry is a Legion, and a legion that is not ready is
 * drawn disabled and reported as not enabled, so the list ignores taps on it.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.struct.Legion;
import com.taltarix.dungeon18.struct.Veteran;
import com.taltarix.dungeon18.view.LegionHeroView;

public class LegionAdapter extends BaseAdapter {

    private final Context context;
    private final LegionDataSource source;
    private final boolean veteranMode;

    public LegionAdapter(final Context c, final LegionDataSource s) {
        context = c;
        source = s;
        // The mode is read only here. If the source later gives a different answer, the casts in
        // getView and isEnabled still follow this value.
        veteranMode = s.isVeteran();
    }

    @Override
    public int getCount() {
        return source.getEntryCount();
    }

    @Override
    public Object getItem(int i) {
        return source.getEntry(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LegionHeroView heroView = (LegionHeroView) view;
        if (null == heroView) {
            heroView = new LegionHeroView(context);
        }
        if (veteranMode) {
            Veteran veteran = (Veteran) source.getEntry(i);
            heroView.setData(veteran);
            heroView.setBackgroundResource(veteran.kind.getListBackgroundRes());
        } else {
            Legion legion = (Legion) source.getEntry(i);
            heroView.setData(legion);
            heroView.setBackgroundResource(legion.unitType.getListBackgroundRes());
            // Only legion mode sets the enabled state. Since the mode never changes, recycled rows
            // are always of the same kind.
            heroView.setEnabled(legion.ready);
        }
        return heroView;
    }

    @Override
    public boolean isEnabled(int position) {
        // This matches the disabled look set in getView: true for every veteran row, otherwise the
        // Legion's ready flag.
        return veteranMode || ((Legion) source.getEntry(position)).ready;
    }

    public interface LegionDataSource {
        int getEntryCount();
        Object getEntry(int i);
        boolean isVeteran();
    }
}
