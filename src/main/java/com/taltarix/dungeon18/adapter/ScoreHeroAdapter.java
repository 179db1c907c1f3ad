/*
 * Ranks the heroes list from GameData as ScoreHeroView rows, showing rank i + 1 in list order. A
 * score of 0 gives a plain display on the bg_brave background. Any other score looks up a peer
 * name using that score and shows it as a label on the bg_zako background.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.ScoreHero;
import com.taltarix.dungeon18.view.ScoreHeroView;

import java.util.ArrayList;

public class ScoreHeroAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ScoreHero> heroes;

    public ScoreHeroAdapter(final Context c) {
        context = c;
        heroes = GameData.getInstance().getHeroes();
    }

    @Override
    public int getCount() {
        return heroes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ScoreHeroView v = (ScoreHeroView) view;
        if (null == v) {
            v = new ScoreHeroView(context);
        }
        ScoreHero hero = heroes.get(i);
        int bg;
        // Example: the entry at position 0 is shown as rank 1, with no label if its score is 0.
        if (0L == hero.score) {
            v.showHero(hero, i + 1);
            bg = R.drawable.bg_brave;
        } else {
            v.showHeroWithLabel(hero, GameData.getInstance().getPeerName(hero.score), i + 1);
            bg = R.drawable.bg_zako;
        }
        // The background is set on every call because a recycled row may carry the other one.
        v.setBackgroundResource(bg);
        return v;
    }
}
