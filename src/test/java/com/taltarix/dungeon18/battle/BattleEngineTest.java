/*
 * Builds a BattleEngine against BLACK_SLIME with a chosen legion of veterans and swaps its private
 * random field, so every roll is predictable. The tests then advance turns and check lives, card
 * countdowns, healing, reviving, and what a battle records when it ends. engine() places the
 * veterans in GameData's fallen list and zeroes the stage's progress, stars, visits, cards and
 * encounters, so each engine starts from the same stage. The last case checks how LegionRoster
 * moves veterans between the barrack and the legion, capped at ten.
 */
package com.taltarix.dungeon18.battle;

import static org.junit.Assert.*;

import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.InRagnarok;
import com.taltarix.dungeon18.struct.Stage;
import com.taltarix.dungeon18.struct.Veteran;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/** BattleEngine's rules (BLACK_SLIME: life 3000, attack 40, defense 10, speed 12) and LegionRoster's. */
@RunWith(RobolectricTestRunner.class)
public class BattleEngineTest {
  // the engine's rolls: -1 gives the middle of every range (damage at 100 %), else this value
  private int roll = -1;

  private static Veteran vet(HeroClass kind, Item equipment, int life, int attack, int defense, int speed, int rank) {
    Veteran v = new Veteran();
    v.kind = kind;
    v.equipment = equipment;
    v.life = life;
    v.attack = attack;
    v.defense = defense;
    v.speed = speed;
    v.rank = rank;
    return v;
  }

  private BattleEngine engine(Veteran... legion) throws Exception {
    ArrayList<Veteran> fallen = GameData.getInstance().getFallenVeterans();
    fallen.clear();
    fallen.addAll(Arrays.asList(legion));
    Stage stage = GameData.getInstance().getStage(GiantRace.BLACK_SLIME);
    stage.progress = stage.stars = stage.visits = 0;
    stage.cards.clear();
    stage.encounters.clear();
    BattleEngine engine = new BattleEngine(GiantRace.BLACK_SLIME);
    Field random = BattleEngine.class.getDeclaredField("random");
    random.setAccessible(true);
    // With roll below zero, nextInt(n) returns n / 2; for example, n = 21 gives 10. Otherwise it
    // returns roll whatever n is, so roll must stay below every n the engine asks for.
    random.set(engine, new Random() {
      @Override
      public int nextInt(int n) {
        return roll < 0 ? n / 2 : roll;
      }
    });
    return engine;
  }

  private static void turns(BattleEngine engine, int n) {
    for (int i = 0; i < n; i++) {
      engine.advanceTurn();
    }
  }

  @Test
  public void damageIsAttackMinusResistanceNeverBelowZero() throws Exception {
    BattleEngine engine = engine(vet(HeroClass.NOVICE, Item.NONE, 500, 30, 5, 20, 1));
    InRagnarok giant = engine.giants.get(0), legion = engine.legions.get(0);
    engine.start();
    turns(engine, 3); // turns left 996: the giant strikes, 40 - 5
    // The giant's strike does 40 − 5 = 35, so the legion goes from 500 to 465.
    assertEquals(465, legion.life);
    turns(engine, 16); // 980: the legion strikes, 30 - 10
    // The legion's strike does 30 − 10 = 20, so the giant goes from 3000 to 2980.
    assertEquals(2980, giant.life);
    legion.actionCountdown = 0;
    assertTrue(engine.tryActivateSkill(0)); // SLASH: 30 * 150 % - 10
    // The SLASH does 45 − 10 = 35, so the giant goes from 2980 to 2945.
    assertEquals(2945, giant.life);
    legion.defense = 5; // below the giant's resistance: neither strike nor skill heals it
    legion.actionCountdown = 0;
    assertTrue(engine.tryActivateSkill(0));
    turns(engine, 20);
    assertEquals(2945, giant.life);
  }

  @Test
  public void cardsFireWhenTheirCountdownRunsOut() throws Exception {
    // Attack 0 and defense 100 against the giant's attack of 40 mean nobody loses life, so only
    // the card timing changes.
    BattleEngine engine = engine(vet(HeroClass.NOVICE, Item.WOODEN_RING, 500, 0, 100, 20, 1),
        vet(HeroClass.NOVICE, Item.NONE, 500, 0, 100, 20, 1));
    InRagnarok giant = engine.giants.get(0), ring = engine.legions.get(0), sword = engine.legions.get(1);
    // Before start, no skill can fire.
    assertFalse(engine.tryActivateSkill(1));
    engine.start(); // first cooldowns 100
    turns(engine, 1);
    // The giant's first card, CLEAVE, is set after one turn. It is still held after turn 50, gone
    // after turn 51, and HEAL appears at turn 52.
    assertEquals(Actor.CLEAVE, giant.action.target);
    turns(engine, 49);
    assertNotNull(giant.action);
    turns(engine, 1);
    assertNull(giant.action);
    turns(engine, 1);
    assertEquals(Actor.HEAL, giant.action.target);
    turns(engine, 48);
    // 1 + 49 + 1 + 1 + 48 = 100 turns, which is the first cooldown, so the ring's countdown has
    // reached 0.
    assertEquals(0, ring.actionCountdown);
    assertFalse(engine.tryActivateSkill(0)); // repeatable cards fire by themselves
    turns(engine, 1);
    // On the next turn the ring's card fires on its own and the countdown reloads to the card's
    // cost.
    assertEquals(ring.action.cost, ring.actionCountdown);
    assertEquals(0, sword.actionCountdown);
    // A manual activation also reloads the countdown to the cost. A second try then fails because
    // the countdown is no longer 0.
    assertTrue(engine.tryActivateSkill(1));
    assertEquals(sword.action.cost, sword.actionCountdown);
    assertFalse(engine.tryActivateSkill(1));
  }

  @Test
  public void healStopsAtStartLifeAndOnlyReviveReachesTheFallen() throws Exception {
    BattleEngine engine = engine(vet(HeroClass.NOVICE, Item.WOODEN_RING, 500, 0, 100, 20, 1),
        vet(HeroClass.NOVICE, Item.NONE, 500, 0, 100, 20, 1),
        vet(HeroClass.NOVICE, Item.HOLY_SHIELD, 500, 0, 100, 20, 1));
    InRagnarok ring = engine.legions.get(0), fallen = engine.legions.get(1), holy = engine.legions.get(2);
    engine.start();
    ring.life = 480;
    ring.actionCountdown = 0;
    fallen.life = 0;
    fallen.ready = false;
    turns(engine, 1); // HEAL: 10 % of 500 for every ally
    // 10 % of 500 is 50, but 480 + 50 is capped at the starting 500.
    assertEquals(500, ring.life);
    assertEquals(0, fallen.life);
    assertFalse(fallen.ready);
    holy.actionCountdown = 0;
    assertTrue(engine.tryActivateSkill(2)); // REVIVE: 30 % of 500
    assertTrue(fallen.ready);
    // 30 % of 500 gives the revived veteran 150 life and makes it ready again.
    assertEquals(150, fallen.life);
  }

  @Test
  public void fightEndsInWinLoseOrTimeUpAndRecordsIt() throws Exception {
    GameData data = GameData.getInstance();
    Stage stage = data.getStage(GiantRace.BLACK_SLIME);
    Character soulHolder = data.getCharacter(HeroClass.BERSERKER);
    soulHolder.items.clear();
    soulHolder.maxItems = 4;
    int vit = data.getCharacter(HeroClass.NOVICE).vit;

    // With roll 0, nextInt returns 0 for every roll.
    roll = 0; // every encounter comes: a gem for the first legion, a soul for the second
    BattleEngine win = engine(vet(HeroClass.NOVICE, Item.NONE, 500, 10000, 100, 4, 3),
        vet(HeroClass.BERSERKER, Item.NONE, 500, 10000, 100, 4, 3));
    win.start();
    turns(win, 3);
    assertFalse(win.isRunning());
    assertEquals(6, stage.progress);
    // 996 is the same count as the turns left after three turns from the start.
    assertEquals(996, stage.stars);
    assertEquals(2, stage.encounters.size());
    // The NOVICE's vit grows by SMALL_GEM's value, the BERSERKER holds one soul item, and both
    // veterans count as retired.
    assertEquals(vit + Action.SMALL_GEM.getValue(), data.getCharacter(HeroClass.NOVICE).vit);
    assertEquals(1, soulHolder.countItems());
    assertEquals(2, data.getRetiredCount());

    roll = -1;
    // Life 1 and defense 0 mean a single strike of 40 fells each veteran. Only kept stays in the
    // fallen list, with its rank lowered from 2 to 1.
    Veteran last = vet(HeroClass.NOVICE, Item.NONE, 1, 0, 0, 20, 1), kept = vet(HeroClass.NOVICE, Item.NONE, 1, 0, 0, 20, 2);
    BattleEngine lose = engine(last, kept);
    lose.start();
    turns(lose, 15); // the giant fells one legion at 996 and the other at 984
    assertFalse(lose.isRunning());
    assertEquals(Arrays.asList(kept), data.getFallenVeterans());
    assertEquals(1, kept.rank);
    assertEquals(1, stage.progress);
    assertEquals(2, stage.visits);

    BattleEngine timeUp = engine(vet(HeroClass.NOVICE, Item.NONE, 500, 0, 100, 20, 1));
    timeUp.start();
    // After 998 turns the fight is still running. Two more turns bring turnsLeft to 0 and end it
    // with no stars, with CLEAVE and HEAL recorded as the stage's cards.
    turns(timeUp, 998);
    assertTrue(timeUp.isRunning());
    turns(timeUp, 2);
    assertFalse(timeUp.isRunning());
    assertEquals(0, timeUp.turnsLeft);
    assertEquals(1, stage.progress);
    assertEquals(Arrays.asList(Actor.CLEAVE, Actor.HEAL), stage.cards);
    assertEquals(0, stage.stars);
  }

  @Test
  public void legion2MovesVeteransAndHoldsTen() {
    // The barrack is GameData's veterans list and the legion is its fallen list.
    ArrayList<Veteran> barrack = GameData.getInstance().getVeterans(), legion = GameData.getInstance().getFallenVeterans();
    barrack.clear();
    legion.clear();
    barrack.add(vet(HeroClass.THIEF, Item.NONE, 90, 9, 4, 17, 1));
    for (int i = 0; i < 10; i++) {
      barrack.add(vet(HeroClass.NOVICE, Item.NONE, 100, 10, 5, 20, 1));
    }
    LegionRoster trainer = new LegionRoster();
    for (int i = 0; i < 10; i++) {
      // Moving index 1 ten times takes the ten NOVICEs in turn and leaves the THIEF at index 0.
      // The eleventh move fails because the legion holds ten.
      assertTrue(trainer.addToLegion(1));
    }
    assertFalse(trainer.addToLegion(0));
    assertEquals(10, legion.size());
    assertEquals(1, barrack.size());
    assertTrue(trainer.returnToBarrack(0));
    assertEquals(HeroClass.NOVICE, barrack.get(0).kind); // sorted in, not appended
    assertTrue(trainer.isEnabled(0));
  }
}
