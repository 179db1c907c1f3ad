/*
 * Drives the Main activity through a colosseum run and the screens after it, with GameData's
 * barracks filled to a chosen size first. The first test plays a whole run by tapping whatever the
 * UI allows and checks the veteran that lands in the barracks. The second calls onColosseumResult
 * directly with found masteries to check the shown caps, the class's stored levels and the
 * full-barracks path, where an existing veteran is replaced.
 */
package com.taltarix.dungeon18.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.Main;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.DungeonRun;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.EquipmentMastery;
import com.taltarix.dungeon18.struct.Veteran;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Title → colosseum → class → run to the end → mastery for the veteran → barracks. */
@RunWith(RobolectricTestRunner.class)
public class ColosseumJobTest {

  private final GameData data = GameData.getInstance();

  private static Fragment shown(Main main) {
    // Two seconds of idle time let fragment transactions and delayed posts finish before the
    // screen is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
  }

  /** The barracks hold {@code veterans} veterans and {@code retired} retired ones, ranks 0.. */
  private void barracks(int veterans, int retired) {
    // Both lists are cleared first so that the counts come only from this call; the first veterans
    // are stored through setVeteran and the rest go to the fallen list.
    data.getVeterans().clear();
    data.getFallenVeterans().clear();
    for (int i = 0; i < veterans + retired; i++) {
      Veteran v = new Veteran();
      v.kind = HeroClass.BARBARIAN;
      v.equipment = Item.NONE;
      v.rank = i;
      if (i < veterans) data.setVeteran(20, v); else data.getFallenVeterans().add(v);
    }
  }

  @Test
  public void colosseumRunMakesVeteran() {
    G.premiumUnlocked = false;
    // 19 veterans leave one free place, so the run's veteran fits without the barracks screen.
    barracks(19, 0);
    data.getItems().clear();
    // The wooden sword is the only unlocked item, so it is the only equipment the veteran can
    // take.
    data.unlockItem(Item.WOODEN_SWORD);
    Character novice = data.getCharacter(HeroClass.NOVICE);
    novice.unlockColosseum();
    // raiseAgi sets the bound for the rank checked at the end.
    novice.raiseAgi(30);

    Main main = Robolectric.buildActivity(Main.class).setup().get();
    main.findViewById(R.id.colosseum).performClick();
    ListView classes = shown(main).getView().findViewById(R.id.list);
    // Rows follow getHeroClasses(true), so the novice's index there is its row.
    int row = data.getHeroClasses(true).indexOf(HeroClass.NOVICE);
    classes.performItemClick(classes.getChildAt(row), row, 0);
    Fragment f = shown(main);
    assertTrue(f instanceof ColosseumFragment);
    // Each step taps the last card that is not shown disabled (the merchant before the gladiator),
    // else the first usable skill; every run ends, as life falls and stars run out.
    for (int steps = 0; f instanceof ColosseumFragment; steps++) {
      // 2000 steps bound the loop, so a run that never ends fails instead of hanging.
      assertTrue(steps < 2000);
      ViewGroup cards = f.getView().findViewById(R.id.list);
      View tap = null;
      for (int i = cards.getChildCount() - 1; i >= 0 && tap == null; i--) {
        View card = cards.getChildAt(i);
        // Disabled cards are told apart by their btn_disable background, and the search runs from
        // the last card down.
        if (shadowOf(card.getBackground()).getCreatedFromResId() != R.drawable.btn_disable) tap = card;
      }
      ViewGroup skills = f.getView().findViewById(R.id.view_pager);
      for (int i = 0; i < skills.getChildCount() && tap == null; i++) {
        if (skills.getChildAt(i).isEnabled()) tap = skills.getChildAt(i);
      }
      tap.performClick();
      f = shown(main);
    }
    // The end of the run opens the equipment screen, where row 0 is picked and the veteran button
    // stores the choice.
    assertTrue(f instanceof SelectEquipmentFragment);
    ListView masteries = f.getView().findViewById(R.id.list);
    masteries.performItemClick(masteries.getChildAt(0), 0, 0);
    f.getView().findViewById(R.id.veteran).performClick();

    assertTrue(shown(main) instanceof TitleFragment);
    // 19 plus the new veteran makes 20.
    assertEquals(20, data.getVeteranCount());
    Veteran made = null;
    for (Veteran v : data.getVeterans()) if (v.kind == HeroClass.NOVICE) made = v;
    assertEquals(Item.WOODEN_SWORD, made.equipment);
    // The veteran carries the class's stored mastery for its equipment and a rank from 1 up to the
    // novice's agi.
    assertEquals(novice.getMastery(Item.WOODEN_SWORD), made.mastery);
    assertTrue(made.mastery > 0 && made.rank > 0 && made.rank <= novice.agi);
  }

  /** Levels capped at 200 for the class's equipment (stored, never lowered), 100 for the rest;
   *  20 in barracks and legion together sends the veteran to the barracks, where a row is replaced. */
  @Test
  public void masteryCapsAndFullBarracks() {
    // 8 in barracks and 12 fallen make 20, so the next veteran needs a barracks slot.
    barracks(8, 12);
    Character novice = data.getCharacter(HeroClass.NOVICE);
    novice.setMastery(Item.IRON_SWORD, 120);
    // getMastery is read back because the stored value may differ from the 120 that was set.
    int stored = novice.getMastery(Item.IRON_SWORD);
    // A snapshot of a new run is the veteran handed to onColosseumResult.
    Veteran veteran = new DungeonRun(HeroClass.NOVICE).snapshot();
    ArrayList<EquipmentMastery> found = new ArrayList<>(Arrays.asList(
        new EquipmentMastery(Item.WOODEN_SWORD, 250), new EquipmentMastery(Item.GREAT_SWORD, 150),
        new EquipmentMastery(Item.IRON_SWORD, 50)));

    Main main = Robolectric.buildActivity(Main.class).setup().get();
    main.onColosseumResult(veteran, found);
    Fragment f = shown(main);
    ListView rows = f.getView().findViewById(R.id.list);
    // Wooden sword 250 shows the class's cap of 200, great sword 150 shows 100, and iron sword 50
    // shows the higher stored level, padded to three digits.
    String[] levels = {"200", "100", String.format("%03d", stored)};
    for (int i = 0; i < 3; i++) {
      assertEquals(levels[i], ((TextView) rows.getChildAt(i).findViewById(R.id.unique_skill_mastery)).getText());
    }
    assertEquals(200, novice.getMastery(Item.WOODEN_SWORD));
    assertEquals(stored, novice.getMastery(Item.IRON_SWORD));
    // The great sword's level is not stored for the novice, which still reports -1.
    assertEquals(-1, novice.getMastery(Item.GREAT_SWORD));

    f.getView().findViewById(R.id.veteran).performClick();
    // Clicking the veteran button before any row is chosen keeps the equipment screen.
    assertTrue(shown(main) instanceof SelectEquipmentFragment);
    // Row 1 is the great sword, and with the barracks full the veteran leads to BarrackFragment
    // instead of the title.
    rows.performItemClick(rows.getChildAt(1), 1, 0);
    f.getView().findViewById(R.id.veteran).performClick();
    f = shown(main);
    assertTrue(f instanceof BarrackFragment);
    assertEquals(8, data.getVeteranCount());
    Veteran replaced = data.getVeterans().get(5);
    ListView slots = f.getView().findViewById(R.id.list);
    // Tapping slot 5 puts the new veteran in place of the one there, so the count stays at 8.
    slots.performItemClick(slots.getChildAt(5), 5, 0);

    assertTrue(shown(main) instanceof TitleFragment);
    assertEquals(8, data.getVeteranCount());
    assertFalse(data.getVeterans().contains(replaced));
    // The new veteran is read from index 0 of the list.
    Veteran made = data.getVeterans().get(0);
    assertEquals(Item.GREAT_SWORD, made.equipment);
    assertEquals(100, made.mastery);
    assertEquals(HeroClass.NOVICE, made.kind);
  }
}
