/*
 * Checks DungeonRun, the colosseum run, against the shared GameData singleton. Each test builds a
 * run for one class and attaches an EventRecyclerAdapter whose observer keeps a row count. It then
 * resolves events by index and checks the hero's stats, gold and masteries, and what the run
 * writes back to the class's Character. pool() resets the premium flag and unlocked items before
 * each test because GameData outlives every test. Resolving returns 0 while the run goes on and -3
 * once it has ended.
 */
package com.taltarix.dungeon18.battle;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.adapter.EventRecyclerAdapter;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.Event;
import com.taltarix.dungeon18.struct.Hero;
import com.taltarix.dungeon18.struct.Veteran;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The colosseum's rules; rolls are left free, so each check holds for every roll. */
@RunWith(RobolectricTestRunner.class)
public class DungeonRunTest {

  /**
   * Every test and DungeonRun itself use this same instance, so state set here carries over to
   * later tests unless pool() resets it.
   */
  private final GameData data = GameData.getInstance();

  @Before
  public void pool() {
    G.premiumUnlocked = false;
    data.getItems().clear();
  }

  /** The rows the adapter has been told of; each check of it must match the run's events. */
  private int rows;

  /**
   * rows is read from getItemCount only after the observer is registered, so each insert or remove
   * the run reports afterwards moves it; a later match with getItemCount shows the adapter was
   * told of every change.
   */
  private DungeonRun run(HeroClass heroClass) {
    DungeonRun run = new DungeonRun(heroClass);
    new EventRecyclerAdapter(run, null, null).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onItemRangeInserted(int start, int count) { rows += count; }
      @Override public void onItemRangeRemoved(int start, int count) { rows -= count; }
    });
    rows = run.getItemCount();
    return run;
  }

  /** A hero no gladiator hurts (a water knight, as strong in defense, costs 9999 life). */
  private static Hero strong(DungeonRun run) {
    Hero h = run.hero;
    h.life = h.maxLife = 1000000;
    h.attack = h.maxAttack = h.defense = h.maxDefense = 100000;
    return h;
  }

  /**
   * The card's index goes to isItemEnabled before resolveChosenEvent resolves the chosen card; the
   * boolean is ignored here, so the card is resolved even when it is not affordable.
   */
  private static int resolve(DungeonRun run, int index) {
    run.isItemEnabled(index);
    return run.resolveChosenEvent();
  }

  @Test
  public void roundsBringGladiatorsKnightsInRound30AndTheMasterFrom40() {
    DungeonRun run = run(HeroClass.BLUE_MAGE);
    Hero h = strong(run);
    // Rounds 1 to 39 each show one gladiator whose power equals the round, a knight only in round
    // 30, and each win returns 0 and moves on one round.
    for (int round = 1; round < 40; round++) {
      assertEquals(round, h.round);
      assertEquals(1, run.getItemCount());
      Event gladiator = run.getEvent(0);
      assertEquals(EventType.GLADIATOR, gladiator.kind);
      assertEquals(round == 30, gladiator.job.isKnight());
      assertEquals(round, gladiator.power);
      int gold = h.gold;
      assertEquals(0, resolve(run, 0));
      // 50 gold comes when round + 1 is a multiple of 3: round 2 gives 3 % 3 == 0, so +50, while
      // round 3 gives 4 % 3 == 1, so nothing.
      assertEquals(gold + ((round + 1) % 3 == 0 ? 50 : 0), h.gold);
    }
    assertEquals(40, h.round);
    assertEquals(EventType.COLOSSEUM_MASTER, run.getEvent(0).kind);
    assertEquals(run.getItemCount(), rows);
    // Beating the master ends the run with -3 and must leave the class's agi at 40 or more.
    assertEquals(-3, resolve(run, 0));
    assertTrue(data.getCharacter(HeroClass.BLUE_MAGE).agi >= 40);

    Veteran veteran = run.snapshot();
    assertEquals(HeroClass.BLUE_MAGE, veteran.kind);
    assertEquals(40, veteran.rank);
    // pool() cleared the items, so the veteran carries no equipment.
    assertEquals(Item.NONE, veteran.equipment);
    assertEquals(h.life, veteran.life);
    assertEquals(h.defense, veteran.defense);
  }

  /** MERCHANT has SHOPPING (two merchants in odd rounds) and BARGAIN (90% prices). */
  @Test
  public void merchantsPricesMasteriesAndTheGladiatorsLifeCost() {
    data.unlockItem(Item.WOODEN_RING);
    data.unlockItem(Item.IRON_RING);
    Character merchant = data.getCharacter(HeroClass.MERCHANT);
    // getMastery is read back rather than assuming 40, and half of it is the level at which the
    // bought ring's mastery entry starts.
    merchant.setMastery(Item.IRON_RING, 40);
    int half = merchant.getMastery(Item.IRON_RING) / 2;
    DungeonRun run = run(HeroClass.MERCHANT);
    Hero h = run.hero;

    // Round 1 is odd, so SHOPPING puts two merchants after the gladiator, iron ring first.
    assertEquals(3, run.getItemCount());
    assertEquals(Item.IRON_RING, run.getEvent(1).tier);
    assertEquals(Item.WOODEN_RING, run.getEvent(2).tier);
    for (int i = 1; i < 3; i++) {
      assertEquals(EventType.MERCHANT, run.getEvent(i).kind);
      assertEquals(run.getEvent(i).tier.price * 9 / 10, run.getEvent(i).cost);
    }
    // 12 gold is refused and 13 accepted, so 13 is the iron ring's discounted cost.
    h.gold = 12;
    assertFalse(run.isItemEnabled(1));
    h.gold = 13;
    assertTrue(run.isItemEnabled(1));

    // Bought by a hero whom the gladiator hurts before it falls: the cost is counted again.
    h.life = h.maxLife = 100000;
    h.attack = h.maxAttack = 1000;
    h.defense = 0;
    h.speed = 1000;
    // Buying spends all 13 gold and adds one mastery entry for the ring at half the class's level.
    assertEquals(0, resolve(run, 1));
    assertEquals(0, h.gold);
    assertEquals(1, run.masteries.size());
    assertEquals(Item.IRON_RING, run.masteries.get(0).type);
    assertEquals(half, run.masteries.get(0).level);

    // With defense 0 the gladiator's cost is above 0, winning takes exactly that cost from life,
    // and the ring's mastery then lies 1 to 5 levels above where it started.
    int cost = run.getEvent(0).cost;
    assertTrue(cost > 0);
    assertEquals(0, resolve(run, 0));
    assertEquals(100000 - cost, h.life);
    int level = run.masteries.get(0).level;
    assertTrue(level > half && level <= half + 5);
  }

  /** A win that leaves too little life for the next gladiator, with no merchant or skill: the run ends. */
  @Test
  public void nothingAffordableEndsTheRun() {
    DungeonRun run = run(HeroClass.BLUE_MAGE);
    Hero h = strong(run);
    // Zero defense and no skills make the gladiator cost life and leave the fight as the only
    // choice.
    h.defense = 0;
    h.skills.clear();
    h.speed = 1000;
    // One more life than the cost leaves exactly 1 after the win; that is too little for the next
    // fight, so GAME_OVER replaces the board.
    h.life = run.getEvent(0).cost + 1;
    assertEquals(0, resolve(run, 0));
    assertEquals(1, h.life);
    assertEquals(EventType.GAME_OVER, run.getEvent(0).kind);
    assertEquals(run.getItemCount(), rows);
    assertEquals(-3, resolve(run, 0));
  }

  @Test
  public void beatingEarthAndWindKnightsRecordsThem() throws Exception {
    // flags is private in Character, so it is read and written by reflection, and bit 0x01 is
    // cleared on all three knights so they start alike.
    Field flags = Character.class.getDeclaredField("flags");
    flags.setAccessible(true);
    HeroClass[] knights = {HeroClass.EARTH_KNIGHT, HeroClass.FIRE_KNIGHT, HeroClass.WIND_KNIGHT};
    for (HeroClass knight : knights) {
      Character c = data.getCharacter(knight);
      flags.setInt(c, flags.getInt(c) & ~0x01);
    }
    Character mage = data.getCharacter(HeroClass.BLUE_MAGE);
    // The mage's gold, rank and score are set to known values so that what the three knight wins
    // add can be measured.
    mage.gold = 2;
    mage.rank = 0;
    mage.score = 3;
    DungeonRun run = run(HeroClass.BLUE_MAGE);
    strong(run);
    for (HeroClass knight : knights) {
      // Changing job on the current gladiator in place makes each fight a different knight.
      run.getEvent(0).job = knight;
      assertEquals(0, resolve(run, 0));
    }
    // Earth and wind knights join getHeroClasses(false) once beaten, while the fire knight does
    // not.
    assertTrue(data.getHeroClasses(false).contains(HeroClass.EARTH_KNIGHT));
    assertTrue(data.getHeroClasses(false).contains(HeroClass.WIND_KNIGHT));
    assertFalse(data.getHeroClasses(false).contains(HeroClass.FIRE_KNIGHT));
    // The three knight wins add 1 gold and 1 rank to the mage and leave its score at 3.
    assertEquals(3, mage.gold);
    assertEquals(1, mage.rank);
    assertEquals(3, mage.score);
  }
}
