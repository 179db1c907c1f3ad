/*
 * Checks the title's gallery screen and each entry it opens, with a fresh Main built per test. The
 * @Before method empties the recorded items, placements, heroes and veterans in the shared
 * GameData and zeroes every giant's progress. Each test therefore starts with nothing recorded and
 * adds only the record its entry needs. gallery() builds Main and taps the gallery button. open()
 * asserts the entry is visible, taps it, and returns whatever fragment now fills
 * android.R.id.content. Rows are read through their TextViews, so the asserts compare the rendered
 * text.
 */
package com.taltarix.dungeon18.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.taltarix.dungeon18.Main;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.EventType;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Hero;
import com.taltarix.dungeon18.struct.Placement;
import com.taltarix.dungeon18.struct.ScoreHero;
import com.taltarix.dungeon18.struct.Stage;
import com.taltarix.dungeon18.struct.Veteran;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Title "gallery" and each gallery entry, opened through Main. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
  private final GameData data = GameData.getInstance();
  private Main main;

  @Before
  public void nothingRecorded() {
    data.getItems().clear();
    data.getPlacements().clear();
    data.getHeroes().clear();
    data.getVeterans().clear();
    // Zeroed progress keeps the giant album hidden unless a test adds a kill.
    for (GiantRace giant : GiantRace.values()) {
      data.getStage(giant).progress = 0;
    }
  }

  /**
   * Assigns main as a side effect; shown(), open() and the main.getString calls in the tests all
   * need it called first.
   */
  private View gallery() {
    main = Robolectric.buildActivity(Main.class).setup().get();
    main.findViewById(R.id.gallery).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return shown().getView();
  }

  private Fragment shown() {
    // The fragment now occupying the activity's content container, that is, the screen on top.
    return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
  }

  private Fragment open(int entry) {
    View view = gallery().findViewById(entry);
    // Visibility is checked first, because a GONE entry's click does nothing, as the last test
    // shows.
    assertEquals(View.VISIBLE, view.getVisibility());
    // performClick returns true only when a click listener ran.
    assertTrue(view.performClick());
    shadowOf(Looper.getMainLooper()).idle();
    return shown();
  }

  private String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /**
   * Only class, level and life are set; every other Hero field keeps its default.
   */
  private static Hero hero(HeroClass heroClass, int level, int life) {
    Hero hero = new Hero();
    hero.heroClass = heroClass;
    hero.level = level;
    hero.life = life;
    return hero;
  }

  @Test
  public void equipmentCatalogListsRecordedItems() {
    data.unlockItem(Item.IRON_SWORD);
    Fragment catalog = open(R.id.equipment);
    assertTrue(catalog instanceof EquipmentCatalogFragment);
    AbsListView list = catalog.getView().findViewById(R.id.list);
    // One unlocked item gives a one-row catalog naming that item.
    assertEquals(1, list.getCount());
    assertEquals(main.getString(R.string.item_iron_sword), text(list.getChildAt(0), R.id.name));
  }

  @Test
  public void monsterGuideShowsPlacements() {
    data.addPlacement(new Placement(EventType.YETI, 7));
    Fragment guide = open(R.id.monster);
    assertTrue(guide instanceof MonsterGuideFragment);
    AbsListView grid = guide.getView().findViewById(R.id.grid);
    assertEquals(1, grid.getCount());
    // The row shows the level passed to Placement as plain text.
    assertEquals("7", text(grid.getChildAt(0), R.id.level));
  }

  @Test
  public void leaderboardNamesThePeerOfAReceivedRow() {
    data.addScore(new ScoreHero(hero(HeroClass.THIEF, 4, 90), 30));
    ScoreHero received = new ScoreHero(hero(HeroClass.DRAGOON, 6, 120), 20);
    // The score field is overwritten with the seed registered below; the 20 passed to the
    // constructor no longer matters for the name lookup.
    received.score = 0x1234L; // BluetoothClient: the peer's seed
    data.setPeerName(0x1234L, "Cave");
    data.addScore(received);
    Fragment board = open(R.id.leaderboard);
    assertTrue(board instanceof LeaderboardFragment);
    AbsListView list = board.getView().findViewById(R.id.list);
    assertEquals("1", text(list.getChildAt(0), R.id.number));
    // The received row ranks second. Its score matches the seed given to setPeerName, so its label
    // is the rank plus that peer name. The local row shows only its rank.
    assertEquals("2-Cave", text(list.getChildAt(1), R.id.number));
  }

  @Test
  public void barracksListVeteransReadOnly() {
    Veteran veteran = new Veteran(hero(HeroClass.BARBARIAN, 3, 400));
    data.setVeteran(20, veteran);
    Fragment barrack = open(R.id.barrack);
    assertTrue(barrack instanceof BarrackFragment);
    View root = barrack.getView();
    AbsListView list = root.findViewById(R.id.list);
    assertEquals(1, list.getCount());
    // performItemClick returns false because barracks rows have no item-click listener. Nothing is
    // selected, the veteran panel stays GONE, and the veteran count is unchanged.
    assertFalse(list.performItemClick(list.getChildAt(0), 0, 0));
    assertEquals(View.GONE, root.findViewById(R.id.veteran).getVisibility());
    assertEquals(1, data.getVeteranCount());
  }

  @Test
  public void heroAlbumPagesEveryClassWithItsProfile() {
    Fragment album = open(R.id.hero_album);
    assertTrue(album instanceof AlbumFragment);
    ViewPager pager = album.getView().findViewById(R.id.view_pager);
    ExpandableListView list = album.getView().findViewById(R.id.list);
    // One page per HeroClass; the expandable list shows the profile of the current page.
    assertEquals(HeroClass.values().length, pager.getAdapter().getCount());
    assertTrue(list.getExpandableListAdapter().getGroupCount() > 1); // NOVICE: unlocked
    // The test takes the page index to be the enum ordinal. Idling lets the page change reach the
    // list.
    pager.setCurrentItem(HeroClass.MERCHANT.ordinal());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, list.getExpandableListAdapter().getGroupCount()); // unlock condition only
  }

  @Test
  public void giantAlbumAppearsOnceAGiantHasKills() {
    data.getStage(GiantRace.BLUE_YETI).addProgress(1); // BattleEngine: a kill
    Fragment album = open(R.id.giant_album);
    assertTrue(album instanceof AlbumFragment);
    ViewPager pager = album.getView().findViewById(R.id.view_pager);
    assertEquals(GiantRace.values().length, pager.getAdapter().getCount());
    ExpandableListView list = album.getView().findViewById(R.id.list);
    Stage first = data.getStage(GiantRace.values()[0]);
    // The first giant's group count depends on its stage: two groups if it is cleared, one
    // otherwise.
    assertEquals(first.isCleared() ? 2 : 1, list.getExpandableListAdapter().getGroupCount());
  }

  @Test
  public void entriesStayHiddenAndDeadUntilSomethingIsRecorded() {
    // A cleared stage with zero progress must still leave the giant album hidden.
    data.getStage(GiantRace.SKELETON_FIGHTER).markCleared(); // cleared, but no kills
    View root = gallery();
    // With nothing recorded, every entry except the hero album is GONE and its click runs no
    // listener.
    for (int id : new int[] {R.id.equipment, R.id.monster, R.id.leaderboard, R.id.barrack, R.id.giant_album}) {
      View entry = root.findViewById(id);
      assertEquals(View.GONE, entry.getVisibility());
      assertFalse(entry.performClick());
    }
    assertEquals(View.VISIBLE, root.findViewById(R.id.hero_album).getVisibility());
  }
}
