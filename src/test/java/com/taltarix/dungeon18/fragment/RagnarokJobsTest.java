/*
 * Walks the three screens reached from the title's ragnarok button. Each test seeds the shared
 * GameData, then calls openSelectGiant, which builds Main and lands on SelectGiantFragment. Rows
 * are clicked through tapRow, which builds the row view from the adapter itself, so the row need
 * not be laid out, and idles the looper after the click. Each test then reads GameData's lists and
 * fields directly to see what the screen changed. These are the veterans moved between barrack and
 * legion, a giant fight's progress and visits, and a hero's vit, item cap and souls.
 */
package com.taltarix.dungeon18.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.taltarix.dungeon18.Main;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.MixedItemAdapter;
import com.taltarix.dungeon18.battle.Action;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.Stage;
import com.taltarix.dungeon18.struct.Veteran;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The legion trainer, the giant fight and the soul master, from the title screen's ragnarok button. */
@RunWith(RobolectricTestRunner.class)
public class RagnarokJobsTest {

  /** No attack, defense or speed: it strikes every 4 turns for nothing. */
  private static Veteran veteran(HeroClass kind, int life, int rank) {
    // Only kind, equipment, life and rank are set; the other Veteran fields keep their defaults.
    Veteran v = new Veteran();
    v.kind = kind;
    v.equipment = Item.NONE;
    v.life = life;
    v.rank = rank;
    return v;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returned as Object because callers only test its class with instanceof.
   */
  private static Object screen(Main main) {
    return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
  }

  private static void tapRow(AdapterView<?> list, int position) {
    ListAdapter adapter = (ListAdapter) list.getAdapter();
    // getView with a null convertView builds a fresh row, which is passed as the clicked view with
    // id 0.
    list.performItemClick(adapter.getView(position, null, list), position, 0);
    idle();
  }

  /** Opens the title, taps ragnarok and returns Main on SelectGiantFragment. */
  private static Main openSelectGiant() {
    Main main = Robolectric.buildActivity(Main.class).setup().get();
    idle();
    main.findViewById(R.id.ragnarok).performClick();
    idle();
    assertTrue(screen(main) instanceof SelectGiantFragment);
    return main;
  }

  @Test
  public void legionTrainerMovesVeteransBetweenBarrackAndLegion() {
    // These are GameData's live lists, so the asserts see every move the trainer makes.
    ArrayList<Veteran> barrack = GameData.getInstance().getVeterans();
    ArrayList<Veteran> legion = GameData.getInstance().getFallenVeterans();
    barrack.clear();
    legion.clear();
    Veteran a = veteran(HeroClass.NOVICE, 100, 3);
    Veteran b = veteran(HeroClass.THIEF, 90, 3);
    barrack.add(a);
    barrack.add(b);
    Main main = openSelectGiant();
    main.findViewById(R.id.legion_trainer).performClick();
    idle();
    assertTrue(screen(main) instanceof LegionTrainerFragment);

    // Barrack row 1 is b; tapping it moves b into the legion. The grid then lists the legion, and
    // tapping its row 0 sends b back.
    tapRow((AdapterView<?>) main.findViewById(R.id.list), 1);
    assertEquals(1, barrack.size());
    assertSame(b, legion.get(0));
    tapRow((AdapterView<?>) main.findViewById(R.id.grid), 0);
    assertTrue(legion.isEmpty());
    assertEquals(2, barrack.size());
  }

  @Test
  public void giantFightRunsToItsEndAndRecordsIt() {
    GameData data = GameData.getInstance();
    data.getVeterans().clear();
    data.getFallenVeterans().clear();
    // the giant's first strike ends the fight, lost, whichever giant it is
    data.getFallenVeterans().add(veteran(HeroClass.NOVICE, 1, 1));
    Main main = openSelectGiant();
    AdapterView<?> giants = (AdapterView<?>) main.findViewById(R.id.list);
    // The stage of whichever giant is listed first. Its progress and visits are read before the
    // fight so they can be compared afterwards.
    Stage stage = data.getStage((GiantRace) giants.getAdapter().getItem(0));
    int progress = stage.progress, visits = stage.visits;
    tapRow(giants, 0);
    assertTrue(screen(main) instanceof RagnarokFragment);

    main.findViewById(R.id.giant).performClick();
    // Gives the fight's timed steps 70 s of fake time to play out. Even a lost fight raises
    // progress and visits by one and empties the fallen list.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
    assertEquals(View.GONE, main.findViewById(R.id.grid).getVisibility());
    assertEquals(progress + 1, stage.progress);
    assertEquals(visits + 1, stage.visits);
    assertTrue(data.getFallenVeterans().isEmpty());

    AdapterView<?> roster = (AdapterView<?>) main.findViewById(R.id.list);
    MixedItemAdapter rows = (MixedItemAdapter) roster.getAdapter();
    // Scans up from the last row, past rows that are not selectable, to the final selectable one;
    // tapping it returns to SelectGiantFragment.
    int end = rows.getCount() - 1;
    while (!rows.isSelectable(end)) {
      end--;
    }
    tapRow(roster, end);
    assertTrue(screen(main) instanceof SelectGiantFragment);
  }

  @Test
  public void soulMasterExtendsPaidFromVitAndRemovesSouls() {
    GameData data = GameData.getInstance();
    for (HeroClass job : HeroClass.values()) {
      data.getCharacter(job).items.clear();
    }
    data.getVeterans().clear();
    data.getFallenVeterans().clear();
    data.getVeterans().add(veteran(HeroClass.NOVICE, 100, 3));
    Character hero = data.getCharacter(HeroClass.THIEF);
    // Starts from a cap of 4, 40 vit and two life souls.
    hero.maxItems = 4;
    hero.vit = 40;
    hero.addItem(Action.LIFE_SOUL);
    hero.addItem(Action.LIFE_SOUL);
    Main main = openSelectGiant();
    main.findViewById(R.id.soul_master).performClick();
    idle();
    assertTrue(screen(main) instanceof SoulMasterFragment);

    View bar = main.findViewById(R.id.extend_bar);
    bar.performClick(); // 10 vit
    assertTrue(bar.isEnabled());
    bar.performClick(); // 25 vit
    // 40 − 10 − 25 leaves 5 vit, and the two extensions raise the cap from 4 to 6. Once the bar is
    // disabled, a further click spends nothing.
    assertEquals(6, hero.maxItems);
    assertEquals(5, hero.vit);
    assertFalse(bar.isEnabled());
    bar.performClick();
    assertEquals(5, hero.vit);

    AdapterView<?> souls = (AdapterView<?>) main.findViewById(R.id.list);
    View row = ((ListAdapter) souls.getAdapter()).getView(0, null, souls);
    // The first soul row's remove button takes one of the two LIFE_SOULs away, leaving one.
    row.findViewById(R.id.remove).performClick();
    assertEquals(1, hero.countItems());
  }
}
