/*
 * A LinearLayout that holds an array of LegionHeroView children and a source of team membership.
 * setDataSource stores the source and passes its isMember result to every hero view's setMyTeam.
 * The item click and long-click listeners are only stored by the methods shown.
 */
package com.taltarix.dungeon18.view;

import android.widget.AdapterView;
import android.widget.LinearLayout;

public class TeamView extends LinearLayout {

    private LegionHeroView[] heroViews;

    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private TeamMembership dataSource;

    protected TeamView() {
        super(null);
    }

    /**
     * The source must not be null, because isMember is called on it once for each hero view.
     */
    public void setDataSource(final TeamMembership source) {
        this.dataSource = source;

        for (LegionHeroView view : heroViews) {
            view.setMyTeam(source.isMember());
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public interface TeamMembership {
        public boolean isMember();
    }
}
