/*
 * Fills seven stat rows in one of two modes. setData(Stage) repurposes the first three rows with
 * new icons and colors for progress, stars and visits. It then prints each floor bonus, or ? while
 * that stat is unknown. setData(Character) sums every item's computed bonus into one StatBonus and
 * shows each job base plus that total.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.SortableEntry;
import com.taltarix.dungeon18.struct.Stage;
import com.taltarix.dungeon18.struct.StatBonus;

public class ProfileBaseAttributeView extends BaseProfileView {
	private TextView key;
	private TextView coin;
	private TextView star;
	private TextView life;
	private TextView attack;
	private TextView defense;
	private TextView speed;

	public ProfileBaseAttributeView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		inflate(context, R.layout.profile_base_attribute, this);
		
		key = (TextView) findViewById(R.id.key);
		coin = (TextView) findViewById(R.id.coin);
		star = (TextView) findViewById(R.id.star);
		life = (TextView) findViewById(R.id.life);
		attack = (TextView) findViewById(R.id.attack);
		defense = (TextView) findViewById(R.id.defense);
		speed = (TextView) findViewById(R.id.speed);
	}

	/**
	 * A negative total displays as 0 while the bonus is still shown. Base 5 with bonus -8 gives
	 * 0(-8), base 10 with +3 gives 13(+3), and a bonus of 0 gives only the total.
	 */
	private void bindStat(TextView view, int base, int bonus) {
		int value = base + bonus;
		String text = Integer.toString(value < 0 ? 0 : value);
		if (bonus != 0) {
			text += "(" + ((bonus > 0) ? "+" + bonus : Integer.toString(bonus)) + ")";
		}
		view.setText(text);
	}
	
	public void setData(Stage stage) {
		key.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon32_rank, 0, 0, 0);
		key.setTextColor(0xff00ffff);
		key.setText(Integer.toString(stage.progress));
		coin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon32_time, 0, 0, 0);
		coin.setTextColor(0xff00ff00);
		// Zero or fewer stars or visits print a dash rather than 0.
		coin.setText(stage.stars > 0 ? Integer.toString(stage.stars): "-");
		star.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon32_soul, 0, 0, 0);
		star.setTextColor(0xffffffff);
		star.setText(stage.visits > 0 ? Integer.toString(stage.visits): "-");
		// Each stat is revealed on its own, so one row can show a number next to another row's ?.
		life.setText(stage.isLifeKnown() ? Integer.toString(stage.floor.bonus.life) : "?");
		attack.setText(stage.isAttackKnown() ? Integer.toString(stage.floor.bonus.attack) : "?");
		defense.setText(stage.isDefenseKnown() ? Integer.toString(stage.floor.bonus.defense) : "?");
		speed.setText(stage.isSpeedKnown() ? Integer.toString(stage.floor.bonus.speed) : "?");
	}

	public void setData(Character character) {
		// A new StatBonus on each call keeps earlier binds out of the totals.
		StatBonus bonus = new StatBonus();
		// Each item's bonus is computed from its count and summed before binding.
		for (SortableEntry entry : character.items) {
			bonus.add(entry.action.computeStats(entry.count));
		}
		bindStat(key, character.job.key, bonus.keys);
		bindStat(coin, character.job.coin, bonus.coins);
		bindStat(star, character.job.star, bonus.stars);
		bindStat(life, character.job.life, bonus.life);
		bindStat(attack, character.job.attack, bonus.attack);
		bindStat(defense, character.job.defense, bonus.defense);
		bindStat(speed, character.job.speed, bonus.speed);
	}
}
