package com.taltarix.dungeon18.packet;

import static org.junit.Assert.*;

import android.content.Context;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.battle.Action;
import com.taltarix.dungeon18.battle.Actor;
import com.taltarix.dungeon18.battle.EventType;
import com.taltarix.dungeon18.battle.Floor2;
import com.taltarix.dungeon18.battle.Help;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.EquipmentMastery;
import com.taltarix.dungeon18.struct.Placement;
import com.taltarix.dungeon18.struct.ScoreHero;
import com.taltarix.dungeon18.struct.SortableEntry;
import com.taltarix.dungeon18.struct.Stage;
import com.taltarix.dungeon18.struct.Veteran;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GameData's unlock and cap rules, and the stores' byte formats. */
@RunWith(RobolectricTestRunner.class)
public class GameDataRulesTest {

  private final Context app = RuntimeEnvironment.getApplication();
  private final GameData data = GameData.getInstance();

  @Before
  public void keep() {
    G.premiumUnlocked = false;
    assertTrue(data.save(app, "before"));
  }

  @After
  public void restore() {
    G.premiumUnlocked = false;
    data.load(app, "before");
  }

  @Test
  public void checkUnlocksOpensEachClassAtItsThreshold() throws IOException {
    HeroStore heroes = new HeroStore(); // today's heroes with the three classes locked
    for (HeroClass job : HeroClass.values()) {
      boolean locked = job == HeroClass.ASSASSIN || job == HeroClass.CRUSADER || job == HeroClass.FAIRY;
      heroes.heroes.add(locked ? new Character(job) : data.getCharacter(job));
    }
    load(heroes);
    List<Item> collectible = Arrays.stream(Item.values())
        .filter(i -> i.isCollectible() && !i.isExcluded()).collect(Collectors.toList());
    data.getItems().clear();
    data.getItems().addAll(collectible.subList(0, 29));
    data.getPlacements().clear();
    for (int i = 0; i < 179; i++) {
      data.getPlacements().add(new Placement(EventType.SLIME, i));
    }

    data.checkUnlocks();
    assertEquals(Arrays.asList(false, false, false), unlocked());

    data.getPlacements().add(new Placement(EventType.SLIME, 179));
    data.getItems().add(collectible.get(29));
    G.premiumUnlocked = true;
    data.checkUnlocks();
    assertEquals(Arrays.asList(true, true, true), unlocked());
  }

  private List<Boolean> unlocked() {
    return Arrays.asList(data.getCharacter(HeroClass.ASSASSIN).hasFlag(false),
        data.getCharacter(HeroClass.CRUSADER).hasFlag(false),
        data.getCharacter(HeroClass.FAIRY).hasFlag(false));
  }

  @Test
  public void additionsKeepOnlyNewEntriesSortedAndCapped() {
    data.getItems().clear();
    assertFalse(data.unlockItem(Item.STAR)); // not collectible
    assertFalse(data.unlockItem(Item.IRON_SWORD_1)); // premium, excluded
    assertTrue(data.unlockItem(Item.MITHRIL_SWORD));
    assertTrue(data.unlockItem(Item.WOODEN_SWORD));
    assertFalse(data.unlockItem(Item.WOODEN_SWORD));
    assertEquals(Arrays.asList(Item.WOODEN_SWORD, Item.MITHRIL_SWORD), data.getItems());

    data.getPlacements().clear();
    assertTrue(data.addPlacement(new Placement(EventType.SLIME, 1)));
    assertFalse(data.addPlacement(new Placement(EventType.SLIME, 1)));

    data.getHeroes().clear();
    for (int turn = 1; turn <= 21; turn++) {
      assertTrue(data.addScore(score(turn)));
    }
    assertFalse(data.addScore(score(21)));
    assertEquals(20, data.getScoreCount());
    assertEquals(21, data.getHeroes().get(0).turn);
    assertFalse(data.getHeroes().contains(score(1))); // the lowest fell out
  }

  private static ScoreHero score(int turn) {
    ScoreHero score = new ScoreHero();
    score.kind = HeroClass.NOVICE;
    score.turn = turn;
    return score;
  }

  @Test
  public void setVeteranReplacesInsideTheListAppendsPastItAndSorts() {
    Veteran thief = veteran(HeroClass.THIEF, 1);
    Veteran novice = veteran(HeroClass.NOVICE, 2);
    Veteran dragoon = veteran(HeroClass.DRAGOON, 3);
    data.getVeterans().clear();
    data.setVeteran(20, thief);
    data.setVeteran(1, novice);
    assertEquals(Arrays.asList(novice, thief), data.getVeterans());
    data.setVeteran(0, dragoon);
    assertEquals(Arrays.asList(dragoon, thief), data.getVeterans());
  }

  private static Veteran veteran(HeroClass kind, int life) {
    Veteran veteran = new Veteran();
    veteran.kind = kind;
    veteran.element = Item.NONE;
    veteran.life = life;
    return veteran;
  }

  @Test
  public void statsLoaderRaisesCountersUpToThree() {
    Character thief = data.getCharacter(HeroClass.THIEF);
    thief.gold = 2;
    thief.rank = 3;
    thief.fatigue = 0;
    ByteBuffer buf = ByteBuffer.allocate(40);
    for (int i = 0; i < 2; i++) {
      buf.putInt(HeroClass.THIEF.id).putInt(0x70004).putInt(5).putInt(6).putInt(7);
    }
    new StatsLoader().load(buf.array());
    assertEquals(Arrays.asList(3, 3, 2, 5, 6, 7),
        Arrays.asList(thief.gold, thief.rank, thief.fatigue, thief.exp, thief.str, thief.agi));
    assertTrue(thief.hasFlag(true));
  }

  @Test
  public void eachStoreReadsBackWhatItWrote() {
    Character hero = new Character(HeroClass.THIEF); // a different value in every field
    hero.exp = 1; hero.str = 2; hero.agi = 3; hero.vit = 4; hero.maxItems = 5;
    hero.gold = 6; hero.rank = 7; hero.fatigue = 8; hero.score = 9;
    hero.masteries.add(new EquipmentMastery(Item.IRON_SWORD, 10));
    hero.items.add(new SortableEntry(Action.ATTACK_SOUL, 2));
    Stage stage = new Stage(Floor2.SKELETON_FIGHTER);
    stage.progress = 11; stage.stars = 12; stage.visits = 13;
    stage.cards.add(Actor.CLEAVE);
    stage.encounters.add(new SortableEntry(Action.LIFE_SOUL, 3));
    ItemStore items = new ItemStore();
    items.items.addAll(Arrays.asList(Item.WOODEN_SWORD, Item.IRON_SWORD));
    RecordListPacket placements = new RecordListPacket();
    placements.records.add(new Placement(EventType.YETI, 14));
    ProfilePacket profile = new ProfilePacket();
    profile.level = 15; profile.timestamp = 16; profile.name = "Zwölf";
    profile.dictionary.put(17, "Dünjon");
    HeroStore heroes = new HeroStore();
    heroes.heroes.add(hero);
    VeteranListPacket veterans = new VeteranListPacket();
    veterans.veterans.add(veteran(HeroClass.DRAGOON, 18));
    veterans.fallenVeterans.add(veteran(HeroClass.THIEF, 19));
    HintStore hints = new HintStore();
    hints.hints.add(Help.EVENT_INFO);
    EntryListPacket stages = new EntryListPacket();
    stages.entries.add(stage);

    RegistryImpl.DataStore[][] pairs = {{items, new ItemStore()}, {placements, new RecordListPacket()},
        {profile, new ProfilePacket()}, {heroes, new HeroStore()}, {veterans, new VeteranListPacket()},
        {hints, new HintStore()}, {stages, new EntryListPacket()}};
    for (RegistryImpl.DataStore[] pair : pairs) {
      byte[] bytes = pair[0].save();
      pair[1].load(bytes);
      assertArrayEquals(pair[0].getClass().getSimpleName(), bytes, pair[1].save());
    }

    ScoreRankPacket scores = new ScoreRankPacket();
    ScoreHero score = score(20);
    score.life = 21; score.attack = 22; score.defense = 23; score.speed = 24; score.floor = 25;
    scores.heroes.add(score);
    new ScoreRankPacket().load(scores.save()); // it reads into GameData's scores
    assertEquals(scores.heroes, data.getHeroes());
  }

  @Test
  public void clearSaveDeletesOnlyTheFileAndAMissingFileKeepsMemory() {
    data.setPlayerName("Kept");
    assertTrue(data.save(app, "d18"));
    data.clearSave(app, "d18");
    assertFalse(app.getFileStreamPath("d18").exists());
    data.load(app, "d18");
    assertEquals("Kept", data.getPlayerName());
    assertTrue(data.getCharacter(HeroClass.NOVICE).hasFlag(false));
  }

  private void load(RegistryImpl.DataStore store) throws IOException {
    byte[] bytes = store.save();
    try (DataOutputStream out = new DataOutputStream(app.openFileOutput("t", 0))) {
      out.writeInt(store.id);
      out.writeInt(bytes.length);
      out.write(bytes);
    }
    data.load(app, "t");
  }
}
