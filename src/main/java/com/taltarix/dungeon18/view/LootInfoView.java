/*
 * Lists the signed changes that an EventResult brings to stars, coins and the four abilities, each
 * in its own text view from an inflated layout. Every setData call rewrites all six views and
 * hides with GONE any whose change is zero, so only nonzero changes take up room.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.EventResult;

public class LootInfoView extends LinearLayout {

    /**
     * Bound once in the constructor right after inflating, which is why they can be final.
     */
    private final TextView starView;
    private final TextView coinView;
    private final TextView lifeView;
    private final TextView attackView;
    private final TextView defenseView;
    private final TextView speedView;

    public LootInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.loot_info, this);

        starView = (TextView) findViewById(R.id.star);
        coinView = (TextView) findViewById(R.id.coin);
        lifeView = (TextView) findViewById(R.id.life);
        attackView = (TextView) findViewById(R.id.attack);
        defenseView = (TextView) findViewById(R.id.defense);
        speedView = (TextView) findViewById(R.id.speed);
    }

    /**
     * Adds "+" only to positive values; negatives already carry "-", and zero stays "0". For
     * example, 4 gives "+4" and -2 gives "-2".
     */
    private String formatSigned(final int value) {
        return value > 0 ? ("+" + value) : Integer.toString(value);
    }

    /**
     * Switches the star slot to the soul icon. setData never resets the icon, so the change lasts
     * for this view.
     */
    public void setStarCostIcon() {
        starView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cost_soul, 0, 0, 0);
    }

    public void setData(final EventResult value) {

        starView.setText(formatSigned(value.stars));
        // Zero hides the view with GONE, so a result that changes only coins shows a single entry.
        starView.setVisibility(value.stars != 0 ? View.VISIBLE : View.GONE);

        coinView.setText(formatSigned(value.coins));
        coinView.setVisibility(value.coins != 0 ? View.VISIBLE : View.GONE);

        lifeView.setText(formatSigned(value.life));
        lifeView.setVisibility(value.life != 0 ? View.VISIBLE : View.GONE);

        attackView.setText(formatSigned(value.attack));
        attackView.setVisibility(value.attack != 0 ? View.VISIBLE : View.GONE);

        defenseView.setText(formatSigned(value.defense));
        defenseView.setVisibility(value.defense != 0 ? View.VISIBLE : View.GONE);

        speedView.setText(formatSigned(value.speed));
        speedView.setVisibility(value.speed != 0 ? View.VISIBLE : View.GONE);
    }
}
