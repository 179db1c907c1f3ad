/*
 * Drives the Main activity under Robolectric through the dungeon screens. Each test seeds the
 * shared GameData before building the activity. openDungeon taps the title's dungeon button and
 * picks a hero class row, idling the main looper after each tap so posted fragment transactions
 * take effect. tapCard clicks cards until the adapter reports itself disabled, then steps the
 * looper in 16 ms frames until it is enabled again. The first test plays a whole run to the
 * summary; the second walks the tutorial hints and checks that each dismissal is recorded in
 * GameData.
 */
package com.taltarix.dungeon18.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltarix.dungeon18.Main;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.EventRecyclerAdapter;
import com.taltarix.dungeon18.battle.Action;
import com.taltarix.dungeon18.battle.Help;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.SortableEntry;

import java.io.DataOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A dungeon run from the title to the summary, and the dungeon screen's tutorial hints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class DungeonFragmentTest {

  /**
   * The same GameData object the activity reads, so values set on it before Main is built shape
   * what the screens show.
   */
  private final GameData data = GameData.getInstance();

  /**
   * Runs every task queued on the main looper, so clicks that post fragment transactions or UI
   * updates have landed before the next lookup or assert.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Main openDungeon(Main main, HeroClass heroClass) {
    main.findViewById(R.id.dungeon).performClick();
    idle();
    ((ListView) main.findViewById(R.id.list))
        .performItemClick(null, data.getHeroClasses(false).indexOf(heroClass), 0);
    idle();
    return main;
  }

  /** Taps cards until one is resolved (the list then waits for its animations), and lets them end. */
  private static void tapCard(RecyclerView cards) {
    EventRecyclerAdapter adapter = (EventRecyclerAdapter) cards.getAdapter();
    for (int p = 0; p < adapter.getItemCount() && adapter.isEnabled(); p++) {
      // findViewHolderForAdapterPosition gives null for rows that are not laid out; the
      // 4000dp-tall screen set in @Config gives room to lay out every card.
      cards.findViewHolderForAdapterPosition(p).itemView.performClick();
    }
    // Allows at most 100 frames of 16 ms, about 1.6 s of fake time. If the adapter never comes
    // back, the loop just stops, and the next tapCard clicks nothing because its first loop finds
    // the adapter disabled.
    for (int i = 0; i < 100 && !adapter.isEnabled(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
    idle();
  }

  @Test
  public void dungeonRunWinsAndRecords() {
    // Souls for attack 1011 and speed 1: every enemy falls at the first strike, before it strikes
    // back, so the run always ends in a win.
    Character barbarian = data.getCharacter(HeroClass.BARBARIAN);
    barbarian.rank = 100;
    barbarian.score = 30;
    barbarian.items.clear();
    barbarian.items.add(new SortableEntry(Action.ATTACK_SOUL, 500));
    barbarian.items.add(new SortableEntry(Action.SPEED_SOUL, 20));
    // Placements, items and heroes are emptied so the asserts after the run prove that this run
    // recorded each of them.
    data.getPlacements().clear();
    data.getItems().clear();
    data.getHeroes().clear();

    Main main = openDungeon(Robolectric.buildActivity(Main.class).setup().get(), HeroClass.BARBARIAN);
    RecyclerView cards = (RecyclerView) main.findViewById(R.id.list);
    // Capped at 400 taps and ended as soon as the summary's done view exists, so a run that never
    // ends fails the assert below instead of hanging.
    for (int taps = 0; taps < 400 && main.findViewById(R.id.done) == null; taps++) {
      tapCard(cards);
    }
    // The barbarian's setup is undone before any assert, so a failing assert does not leave the
    // shared character changed.
    barbarian.rank = barbarian.score = 0;
    barbarian.items.clear();

    TextView done = (TextView) main.findViewById(R.id.done);
    assertEquals(main.getString(R.string.win), done.getText().toString());
    // Index 0 is the hero this run added, because the list was emptied beforehand.
    assertEquals(HeroClass.BARBARIAN, data.getHeroes().get(0).kind);
    assertFalse(data.getItems().isEmpty());
    assertFalse(data.getPlacements().isEmpty());

    // Tapping done leads back to the title, where the dungeon button is shown again.
    done.performClick();
    idle();
    assertTrue(main.findViewById(R.id.dungeon).isShown());
  }

  @Test
  public void hintsAreDismissedForGood() throws Exception {
    // Main's onResume reads a saved file whose hint record is empty: no hint is dismissed.
    Context app = RuntimeEnvironment.getApplication();
    // The file is written before the activity is built, so Main's onResume finds "d18". The
    // leading int must be the value its loader expects, and the zero after it gives the empty hint
    // record.
    try (DataOutputStream out = new DataOutputStream(app.openFileOutput("d18", Context.MODE_PRIVATE))) {
      out.writeInt(-1446806193);
      out.writeInt(0);
    }
    Main main = openDungeon(Robolectric.buildActivity(Main.class).setup().get(), HeroClass.NOVICE);
    ListView help = (ListView) main.findViewById(R.id.help);
    // A first visit with NOVICE lists three hints.
    assertEquals(3, help.getAdapter().getCount());

    // A plain tap on the top hint dismisses HELP_OF_HELP. After idling, a long press on the new
    // top row dismisses DUNGEON_TUTOR.
    help.performItemClick(help.getChildAt(0), 0, 0);
    assertTrue(data.isHelpDismissed(Help.HELP_OF_HELP));
    idle();
    help.getChildAt(0).performLongClick();
    assertTrue(data.isHelpDismissed(Help.DUNGEON_TUTOR));

    RecyclerView cards = (RecyclerView) main.findViewById(R.id.list);
    tapCard(cards);
    // Resolving one card is what dismisses RESOLVE_EVENT.
    assertTrue(data.isHelpDismissed(Help.RESOLVE_EVENT));
    // A long press previews the card in a popup.
    cards.findViewHolderForAdapterPosition(0).itemView.performLongClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    assertTrue(data.isHelpDismissed(Help.EVENT_INFO));
    popup.dismiss();
    assertTrue(data.isHelpDismissed(Help.CLOSE_EVENT_INFO));

    // A skill page: it costs stars.
    TextView stars = (TextView) main.findViewById(R.id.star);
    // The star view must hold a bare integer, or parseInt throws.
    int before = Integer.parseInt(stars.getText().toString());
    ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0).performClick();
    assertTrue(Integer.parseInt(stars.getText().toString()) < before);

    // Back to the title and in again: no dungeon hint is shown any more.
    main.onBackPressed();
    idle();
    openDungeon(main, HeroClass.NOVICE);
    // Every dungeon hint was dismissed above, and the dismissals live in GameData, so reopening
    // the dungeon lists no hint.
    assertEquals(0, ((ListView) main.findViewById(R.id.help)).getAdapter().getCount());
  }
}
