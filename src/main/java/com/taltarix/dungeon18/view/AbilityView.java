/*
 * Shows four ability values (life, attack, defense and speed) in text views inflated from a
 * layout. setData shows the raw numbers and always makes each view visible. setDataWithEquipment
 * instead shows each value as a signed bonus and hides zero bonuses. The exception is the stat
 * that matches the given ring, which shows that ring's fixed effect text.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.struct.Ability;

public class AbilityView extends LinearLayout {

    private TextView lifeView;
    private TextView attackView;
    private TextView defenseView;
    private TextView speedView;

    public AbilityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.ability_view, this);

        lifeView = (TextView) findViewById(R.id.life);
        attackView = (TextView) findViewById(R.id.attack);
        defenseView = (TextView) findViewById(R.id.defense);
        speedView = (TextView) findViewById(R.id.speed);
    }

    private void setValue(TextView view, int value) {
        view.setText(Integer.toString(value));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * When currentItem equals targetItem, the fixed displayText replaces the bonus, even a zero
     * bonus, and the view stays visible. Otherwise a positive bonus gets a "+" (5 gives "+5"), a
     * negative one keeps its own "-" (-3 gives "-3"), and zero is hidden with GONE. currentItem
     * must not be null, because equals is called on it.
     */
    private void setBonusText(TextView view, Item currentItem, Item targetItem, String displayText, final int bonus) {
        final String text = currentItem.equals(targetItem) ? displayText : (bonus > 0 ? ("+" + bonus) : Integer.toString(bonus));
        view.setText(text);
        final int visibility = (bonus == 0 && !currentItem.equals(targetItem)) ? View.GONE : View.VISIBLE;
        view.setVisibility(visibility);
    }

    public void setDataWithEquipment(final Ability value, Item item) {
        setBonusText(lifeView, item, Item.RING_OF_LIFE, "=999", value.life);
        setBonusText(attackView, item, Item.RING_OF_ATTACK, "+10%", value.attack);
        setBonusText(defenseView, item, Item.RING_OF_DEFENSE, "+10%", value.defense);
        setBonusText(speedView, item, Item.RING_OF_SPEED, "-50%", value.speed);
    }

    public void setData(final Ability value) {
        setValue(lifeView, value.life);
        setValue(attackView, value.attack);
        setValue(defenseView, value.defense);
        setValue(speedView, value.speed);
    }
}
