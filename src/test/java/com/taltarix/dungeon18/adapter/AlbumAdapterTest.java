/*
 * Builds ProfileExpandableAdapter and HeroDetailAdapter over the shared GameData singleton after
 * editing it. It then reads group titles and child texts from the views the adapters inflate. Each
 * adapter is built again after every change, so it sees the new state. Groups appear only when
 * they have content: soul and mastery groups for a class, unique skill and encounter groups for a
 * cleared giant. A locked class or an uncleared giant shows only its unlock condition.
 */
package com.taltarix.dungeon18.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Action;
import com.taltarix.dungeon18.battle.Actor;
import com.taltarix.dungeon18.battle.EventType;
import com.taltarix.dungeon18.battle.Feat;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.Placement;
import com.taltarix.dungeon18.struct.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The album's profile adapters: which groups a class or giant shows, and what their rows say. */
@RunWith(RobolectricTestRunner.class)
public class AlbumAdapterTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final GameData data = GameData.getInstance();

  /**
   * Passing null as the convertView makes the adapter inflate a fresh group view every time.
   */
  private String title(ExpandableListAdapter adapter, int group) {
    TextView name = adapter.getGroupView(group, true, null, null).findViewById(R.id.name);
    return name.getText().toString();
  }

  /**
   * Inflates the child row and reads the text of the view with the given id.
   */
  private String child(ExpandableListAdapter adapter, int group, int child, int id) {
    TextView text = adapter.getChildView(group, child, false, null, null).findViewById(id);
    return text.getText().toString();
  }

  @Test
  public void classProfileShowsFeatsInDeclarationOrderAndSoulsAndMasteriesWhenHeld() {
    Character dragoon = data.getCharacter(HeroClass.DRAGOON); // unlocked from the start
    dragoon.items.clear();
    dragoon.masteries.clear();
    ExpandableListAdapter profile = new ProfileExpandableAdapter(context, HeroClass.DRAGOON);
    // With items and masteries cleared, the soul and mastery groups are absent.
    assertEquals(5, profile.getGroupCount()); // description, attributes, limits, skills, feats
    assertEquals(context.getString(R.string.profile_description), title(profile, 0));
    assertEquals(context.getString(R.string.hero_dragoon), child(profile, 0, 0, R.id.description));
    assertEquals(HeroClass.DRAGOON.skills.length, profile.getChildrenCount(3));
    // featMask holds BURST_DOOR, BARGAIN, BLOCK; the list walks Feat's order
    Feat[] order = {Feat.BLOCK, Feat.BURST_DOOR, Feat.BARGAIN};
    assertEquals(order.length, profile.getChildrenCount(4));
    for (int i = 0; i < order.length; i++) {
      assertEquals(context.getString(order[i].nameRes), child(profile, 4, i, R.id.name));
    }

    // One soul item adds a sixth group with a single row. getChildView is called only to check
    // that the row inflates without throwing.
    dragoon.addItem(Action.LIFE_SOUL);
    profile = new ProfileExpandableAdapter(context, HeroClass.DRAGOON);
    assertEquals(6, profile.getGroupCount());
    assertEquals(context.getString(R.string.profile_soul), title(profile, 5));
    assertEquals(1, profile.getChildrenCount(5));
    profile.getChildView(5, 0, true, null, null);

    // A mastery adds group 6 while the soul group stays at 5, so the soul group always precedes
    // the mastery group.
    dragoon.setMastery(Item.IRON_SHIELD, 3);
    profile = new ProfileExpandableAdapter(context, HeroClass.DRAGOON);
    assertEquals(context.getString(R.string.profile_mastery), title(profile, 6));
    profile.getChildView(6, 0, true, null, null);
  }

  @Test
  public void lockedClassShowsOnlyItsUnlockCondition() {
    // Items and placements are cleared and then refilled to known counts, one item and two
    // placements. The progress shown is therefore "1 / 30" and "2 / 180", appended to each unlock
    // text.
    data.getItems().clear();
    data.getPlacements().clear();
    data.unlockItem(Item.IRON_SWORD);
    data.addPlacement(new Placement(EventType.SLIME, 1));
    data.addPlacement(new Placement(EventType.SLIME, 2));

    ExpandableListAdapter merchant = new ProfileExpandableAdapter(context, HeroClass.MERCHANT);
    assertEquals(1, merchant.getGroupCount());
    assertEquals(context.getString(R.string.profile_unlock_condition), title(merchant, 0));
    assertEquals(context.getString(R.string.merchant_unlock), child(merchant, 0, 0, R.id.description));
    // progress: collected items towards 30, placements towards 180
    assertEquals(context.getString(R.string.crusader_unlock) + "1 / 30",
        child(new ProfileExpandableAdapter(context, HeroClass.CRUSADER), 0, 0, R.id.description));
    assertEquals(context.getString(R.string.assassin_unlock) + "2 / 180",
        child(new ProfileExpandableAdapter(context, HeroClass.ASSASSIN), 0, 0, R.id.description));
  }

  @Test
  public void giantDetailIsDescribedOnlyWhenCleared() {
    // Keeps the first giant that is not cleared. It stays null only if every giant is cleared.
    GiantRace unknown = null;
    for (GiantRace giant : GiantRace.values()) {
      if (unknown == null && !data.getStage(giant).isCleared()) {
        unknown = giant;
      }
    }
    ExpandableListAdapter detail = new HeroDetailAdapter(context, unknown);
    assertEquals(1, detail.getGroupCount());
    assertEquals(context.getString(R.string.profile_unlock_condition), title(detail, 0));
    assertEquals(context.getString(R.string.unlock_not_found), child(detail, 0, 0, R.id.description));

    // With its cards and encounters cleared, the giant shows only the description and attribute
    // groups.
    Stage cleared = data.getStage(GiantRace.SKELETON_FIGHTER); // cleared from the start
    cleared.cards.clear();
    cleared.encounters.clear();
    detail = new HeroDetailAdapter(context, GiantRace.SKELETON_FIGHTER);
    assertEquals(2, detail.getGroupCount()); // description, attributes: no empty groups
    assertEquals(context.getString(R.string.profile_description), title(detail, 0));
    assertEquals(context.getString(GiantRace.SKELETON_FIGHTER.descriptionRes),
        child(detail, 0, 0, R.id.description));

    // One card and one encounter add the unique skill group at index 2 and the encounter group at
    // index 3, each with one row.
    cleared.addCard(Actor.SLASH);
    cleared.recordEncounter(Action.SMALL_GEM);
    detail = new HeroDetailAdapter(context, GiantRace.SKELETON_FIGHTER);
    assertEquals(4, detail.getGroupCount());
    assertEquals(context.getString(R.string.profile_unique_skill), title(detail, 2));
    assertEquals(1, detail.getChildrenCount(2));
    assertEquals(1, detail.getChildrenCount(3));
    detail.getChildView(2, 0, true, null, null);
    detail.getChildView(3, 0, true, null, null);
  }
}
