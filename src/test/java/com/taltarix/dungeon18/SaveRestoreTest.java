/*
 * Records one piece of progress in each of six GameData areas, then pauses Main so it saves. It
 * next reloads an earlier snapshot into memory, which wipes that progress. Finally it resumes Main
 * and checks that all six pieces come back from the saved file. progress() reports the six checks
 * in a fixed order, so the expected strings read positionally.
 */
package com.taltarix.dungeon18;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltarix.dungeon18.battle.*;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Main saves GameData to "d18" when it pauses and reads it back when it resumes. */
@RunWith(RobolectricTestRunner.class)
public class SaveRestoreTest {

  private final GameData data = GameData.getInstance();
  private final ScoreHero score = new ScoreHero();
  private final Placement placement = new Placement(EventType.SLIME, 9999);
  private Item item;
  private Help hint;

  @Test
  public void progressSurvivesPauseAndResume() {
    // With Runnable::run the save task runs synchronously during pause, so "d18" is written before
    // the next line reloads "before".
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the save task runs as Main pauses
    ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
    Main main = controller.get();
    // A snapshot taken before any change. It is loaded again in the middle of the test and at the
    // end, which puts the shared singleton back for other tests.
    data.save(main, "before");
    // Picks an item not yet held, so hasItem can only turn true through unlockItem.
    // findFirst().get() throws if no such item is left.
    item = Arrays.stream(Item.values())
        .filter(i -> i.isCollectible() && !i.isExcluded() && !data.hasItem(i)).findFirst().get();
    hint = Arrays.stream(Help.values()).filter(h -> !data.isHelpDismissed(h)).findFirst().get();
    score.kind = HeroClass.THIEF;
    score.turn = 9999; score.life = 7; score.attack = 1; score.defense = 2; score.speed = 3; score.floor = 4;
    Veteran veteran = new Veteran();
    veteran.kind = HeroClass.DRAGOON;
    veteran.equipment = Item.NONE;
    veteran.life = 9999;
    data.addScore(score);
    data.unlockItem(item);
    data.addPlacement(placement);
    data.setVeteran(20, veteran);
    data.dismissHelp(hint);
    data.setPlayerName("Tester");
    assertEquals("[true, true, true, true, true, true]", progress());

    controller.pause();
    data.load(main, "before"); // the lists as they were before the progress
    assertEquals("[false, false, false, false, false, false]", progress());
    controller.resume();
    // Idling the main looper runs the work posted by resume, so the reload has finished before the
    // checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[true, true, true, true, true, true]", progress());
    data.load(main, "before");
  }

  private String progress() {
    // Checked in this order: the score among the heroes, the item, the placement, a DRAGOON
    // veteran with life 9999, the dismissed hint, and the player name.
    return Arrays.toString(new boolean[] {data.getHeroes().contains(score), data.hasItem(item),
        data.getPlacements().contains(placement),
        data.getVeterans().stream().anyMatch(v -> v.kind == HeroClass.DRAGOON && v.life == 9999),
        data.isHelpDismissed(hint), "Tester".equals(data.getPlayerName())});
  }
}
