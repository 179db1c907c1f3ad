/*
 * Shows a Hero's icon, level, four abilities, round, keys, gold, stars or souls, and experience
 * bar, in a layout inflated into this LinearLayout. setData serves play screens and
 * setTutorialData serves the tutorial. Each method first runs a one-time visibility setup guarded
 * by the shared initialized flag, then refreshes the values on every call. Because the flag is
 * shared, whichever method is called first decides the one-time setup, and the other method's
 * setup never runs for this view.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Feat;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.struct.Hero;

public class HeroView extends LinearLayout {

    private ImageView iconView;
    private TextView levelView;
    private TextView lifeView;
    private TextView attackView;
    private TextView defenseView;
    private TextView speedView;
    private TextView roundView;
    private TextView keyView;
    private TextView coinView;
    private TextView starView;
    private ProgressBar expBar;

    /**
     * Set by the first setData or setTutorialData call once it has fixed which views are shown;
     * later calls only update values.
     */
    private boolean initialized;

    public HeroView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    /**
     * This is the single place where every number on the view becomes text. It uses plain decimal
     * with no grouping, so 1200 gives "1200".
     */
    private String formatNumber(int value) {
        return Integer.toString(value);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.hero, this);

        iconView = (ImageView) findViewById(R.id.icon);
        levelView = (TextView) findViewById(R.id.level);
        lifeView = (TextView) findViewById(R.id.life);
        attackView = (TextView) findViewById(R.id.attack);
        defenseView = (TextView) findViewById(R.id.defense);
        speedView = (TextView) findViewById(R.id.speed);
        roundView = (TextView) findViewById(R.id.round);
        keyView = (TextView) findViewById(R.id.key);
        coinView = (TextView) findViewById(R.id.coin);
        starView = (TextView) findViewById(R.id.star);
        expBar = (ProgressBar) findViewById(R.id.exp);

        initialized = false;
    }

    public void setData(final Hero value) {

        // init.
        if (!initialized) {
            // The layout is decided only from the hero passed on the first call; a later hero of
            // another class keeps that first layout.
            if (HeroClass.SKELETON_KING.equals(value.heroClass)) {
                // the character.
                levelView.setVisibility(View.VISIBLE);
                roundView.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space these views take, so the rest of the
                // row does not shift.
                expBar.setVisibility(View.INVISIBLE);
                keyView.setVisibility(View.INVISIBLE);

                coinView.setVisibility(View.INVISIBLE);
                // This class counts souls instead of stars, so the star slot gets the soul icon;
                // the number itself is picked again on every call further down.
                starView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cost_soul, 0, 0, 0);
            } else {
                // normal hero.
                final boolean isInHole = value.round > 0;
                levelView.setVisibility(isInHole ? View.INVISIBLE : View.VISIBLE);
                roundView.setVisibility(isInHole ? View.VISIBLE : View.GONE);

                if (isInHole) {
                    // adventure in the hole. round.
                    expBar.setVisibility(View.GONE);
                    keyView.setVisibility(View.INVISIBLE);
                } else {
                    // normal field level.
                    expBar.setVisibility(Feat.EXPERIENCE.isIn(value.feats) ? View.VISIBLE : View.INVISIBLE);
                    keyView.setVisibility(View.VISIBLE);
                }

                coinView.setVisibility(View.VISIBLE);
                starView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cost_star, 0, 0, 0);
            }

            initialized = true;
        }

        // icon.
        iconView.setImageResource(value.heroClass.icon);

        // level.
        levelView.setText(value.level > 0 ? formatNumber(value.level) : "");
        // This runs on every call and overrides the level visibility chosen at init. The level
        // shows only when it is above 0 and the round is 0: level 3 at round 0 shows "3", while
        // level 3 at round 2 is GONE.
        levelView.setVisibility(value.level > 0 && value.round == 0 ? View.VISIBLE : View.GONE);

        // ability.
        lifeView.setText(formatNumber(value.life) + (value.life == value.maxLife ? "!" : ""));
        attackView.setText(formatNumber(value.attack) + (value.attack == value.maxAttack ? "!" : ""));
        defenseView.setText(formatNumber(value.defense) + (value.defense == value.maxDefense ? "!" : ""));
        speedView.setText(formatNumber(value.speed) + (value.speed == value.minSpeed ? "!" : ""));

        // items.
        roundView.setText(formatNumber(value.round));
        keyView.setText(formatNumber(value.keys));
        coinView.setText(formatNumber(value.gold));

        // The skeleton king shows its soul count in the star slot; every other class shows stars.
        final int starValue = HeroClass.SKELETON_KING.equals(value.heroClass) ? value.souls : value.stars;
        starView.setText(formatNumber(starValue));

        // experience.
        expBar.setMax(value.maxExp);
        expBar.setProgress(value.exp);

        // background color.
        setBackgroundResource(value.heroClass.getListBackgroundRes());
    }

    /**
     * In the tutorial, a negative value hides a stat: keys = -1 leaves the key slot INVISIBLE,
     * while keys = 0 shows "0". The experience bar's visibility follows maxExp, not exp, and the
     * round view stays GONE.
     */
    public void setTutorialData(final Hero value) {

        if (!initialized) {
            // init.
            roundView.setVisibility(View.GONE);
            // The background is set only once here, whereas setData sets it on every call.
            setBackgroundResource(R.drawable.btn_brave);

            initialized = true;
        }

        iconView.setImageResource(value.heroClass.icon);

        levelView.setText(formatNumber(value.level));
        // Unlike setData, level 0 is still written as "0" and then hidden with GONE.
        levelView.setVisibility(value.level > 0 ? View.VISIBLE : View.GONE);

        lifeView.setText(formatNumber(value.life) + (value.life == value.maxLife ? "!" : ""));
        lifeView.setVisibility(value.life >= 0 ? View.VISIBLE : View.INVISIBLE);

        attackView.setText(formatNumber(value.attack) + (value.attack == value.maxAttack ? "!" : ""));
        attackView.setVisibility(value.attack >= 0 ? View.VISIBLE : View.INVISIBLE);

        defenseView.setText(formatNumber(value.defense) + (value.defense == value.maxDefense ? "!" : ""));
        defenseView.setVisibility(value.defense >= 0 ? View.VISIBLE : View.INVISIBLE);

        speedView.setText(formatNumber(value.speed) + (value.speed == value.minSpeed ? "!" : ""));
        speedView.setVisibility(value.speed >= 0 ? View.VISIBLE : View.INVISIBLE);

        keyView.setText(formatNumber(value.keys));
        keyView.setVisibility(value.keys >= 0 ? View.VISIBLE : View.INVISIBLE);

        coinView.setText(formatNumber(value.gold));
        coinView.setVisibility(value.gold >= 0 ? View.VISIBLE : View.INVISIBLE);

        starView.setText(formatNumber(value.stars));
        starView.setVisibility(value.stars >= 0 ? View.VISIBLE : View.INVISIBLE);

        expBar.setMax(value.maxExp);
        expBar.setProgress(value.exp);
        expBar.setVisibility(value.maxExp >= 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
