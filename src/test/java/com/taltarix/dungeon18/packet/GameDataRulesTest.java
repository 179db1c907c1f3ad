/*
 * Tests GameData's rules directly, with no screen involved. Before each test the whole shared
 * GameData is saved to file "before", and afterwards it is loaded back. G.premiumUnlocked is false
 * on both sides, so one test's changes to heroes, items, placements or the premium flag do not
 * reach the next. The DataStore classes are checked as byte formats: save, load into an empty
 * store, and save again must give identical bytes.
 */
package com.taltarix.dungeon18.packet;

import static org.junit.Assert.*;

import android.content.Context;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.battle.*;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.*;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
    data.save(app, "before");
  }

  @After
  public void restore() {
    G.premiumUnlocked = false;
    data.load(app, "before");
  }

  @Test
  public void checkUnlocksOpensEachClassAtItsThreshold() {
    HeroStore heroes = new HeroStore(); // today's heroes, with the three classes locked
    for (HeroClass job : HeroClass.values()) {
      heroes.heroes.add(job == HeroClass.ASSASSIN || job == HeroClass.CRUSADER || job == HeroClass.FAIRY
          ? new Character(job) : data.getCharacter(job));
    }
    // A registry holding only this hero store writes file "t". Loading it makes GameData take
    // these characters, with the three classes locked.
    new RegistryImpl() {{ register(heroes); }}.save(app, "t");
    data.load(app, "t");
    List<Item> collectible = Arrays.stream(Item.values())
        .filter(i -> i.isCollectible() && !i.isExcluded()).collect(Collectors.toList());
    data.getItems().clear();
    data.getItems().addAll(collectible.subList(0, 29));
    data.getPlacements().clear();
    for (int i = 0; i < 179; i++) {
      data.getPlacements().add(new Placement(EventType.SLIME, i));
    }
    // With 29 collectible items, 179 placements and premium off, none of the three classes
    // unlocks.
    data.checkUnlocks();
    assertEquals(Arrays.asList(false, false, false), unlocked());

    data.getPlacements().add(new Placement(EventType.SLIME, 179));
    data.getItems().add(collectible.get(29));
    G.premiumUnlocked = true;
    // One more placement, one more item and premium on together unlock all three. The test does
    // not show which condition opens which class.
    data.checkUnlocks();
    assertEquals(Arrays.asList(true, true, true), unlocked());
  }

  private List<Boolean> unlocked() {
    return Stream.of(HeroClass.ASSASSIN, HeroClass.CRUSADER, HeroClass.FAIRY)
        .map(job -> data.getCharacter(job).isUnlocked(false)).collect(Collectors.toList());
  }

  @Test
  public void additionsKeepOnlyNewEntriesSortedAndCapped() {
    data.getItems().clear();
    assertFalse(data.unlockItem(Item.STAR)); // not collectible
    assertFalse(data.unlockItem(Item.IRON_SWORD_1)); // premium
    assertTrue(data.unlockItem(Item.MITHRIL_SWORD));
    assertTrue(data.unlockItem(Item.WOODEN_SWORD));
    assertFalse(data.unlockItem(Item.WOODEN_SWORD));
    // Items are kept sorted, not in insertion order: WOODEN_SWORD, added after MITHRIL_SWORD,
    // comes first.
    assertEquals(Arrays.asList(Item.WOODEN_SWORD, Item.MITHRIL_SWORD), data.getItems());
    assertTrue(data.addPlacement(new Placement(EventType.YETI, 9999)));
    // A second placement with the same type and level is refused.
    assertFalse(data.addPlacement(new Placement(EventType.YETI, 9999)));

    data.getHeroes().clear();
    // Each of 21 distinct turns is accepted, yet only 20 scores stay. The list is capped at 20,
    // and a repeat of turn 21 is refused.
    for (int turn = 1; turn <= 21; turn++) {
      assertTrue(data.addScore(score(turn)));
    }
    assertFalse(data.addScore(score(21)));
    assertEquals(20, data.getScoreCount());
    assertFalse(data.getHeroes().contains(score(1))); // the lowest fell out
  }

  private static ScoreHero score(int turn) {
    ScoreHero score = new ScoreHero();
    score.kind = HeroClass.NOVICE;
    score.turn = turn;
    return score;
  }

  @Test
  public void statsLoaderRaisesCountersUpToThree() {
    Character thief = data.getCharacter(HeroClass.THIEF);
    thief.gold = 2; thief.rank = 3; thief.fatigue = 0;
    // Two records of five ints each, 20 bytes apiece, fill the 40-byte buffer.
    ByteBuffer buf = ByteBuffer.allocate(40);
    for (int i = 0; i < 2; i++) {
      buf.putInt(HeroClass.THIEF.id).putInt(0x70004).putInt(5).putInt(6).putInt(7);
    }
    new StatsLoader().load(buf.array());
    // Starting from gold 2, rank 3 and fatigue 0, the two records leave 3, 3 and 2. Each counter
    // rises by one per record and stops at three, while exp, str and agi take 5, 6 and 7.
    assertEquals(Arrays.asList(3, 3, 2, 5, 6, 7),
        Arrays.asList(thief.gold, thief.rank, thief.fatigue, thief.exp, thief.str, thief.agi));
    assertTrue(thief.isUnlocked(true));
  }

  @Test
  public void storesReadBackWhatTheyWrote() { // items, placements, hints, scores: SaveRestoreTest
    HeroStore heroes = new HeroStore(); // a different value in every field
    Character hero = new Character(HeroClass.THIEF);
    hero.exp = 1; hero.str = 2; hero.agi = 3; hero.vit = 4; hero.maxItems = 5;
    hero.gold = 6; hero.rank = 7; hero.fatigue = 8; hero.score = 9;
    hero.masteries.add(new EquipmentMastery(Item.IRON_SWORD, 10));
    hero.items.add(new SortableEntry(Action.ATTACK_SOUL, 2));
    heroes.heroes.add(hero);
    EntryListPacket stages = new EntryListPacket();
    Stage stage = new Stage(GiantRace.SKELETON_FIGHTER);
    stage.progress = 11; stage.stars = 12; stage.visits = 13;
    stage.cards.add(Actor.CLEAVE);
    stage.encounters.add(new SortableEntry(Action.LIFE_SOUL, 3));
    stages.entries.add(stage);
    ProfilePacket profile = new ProfilePacket();
    // Names with non-ASCII letters check that text survives the byte format.
    profile.level = 15; profile.seed = 16; profile.name = "Zwölf";
    profile.dictionary.put(17, "Dünjon");
    VeteranListPacket veterans = new VeteranListPacket();
    Veteran veteran = new Veteran();
    veteran.kind = HeroClass.THIEF; veteran.equipment = Item.IRON_SWORD; veteran.life = 18; veteran.rank = 19;
    veterans.veterans.add(veteran);
    veterans.fallenVeterans.add(veteran);

    // Each pair holds a filled store and an empty one. Saving the first, loading those bytes into
    // the second and saving again must give the same bytes, which catches a field that is written
    // but not read back.
    RegistryImpl.DataStore[][] pairs = {{heroes, new HeroStore()}, {stages, new EntryListPacket()},
        {profile, new ProfilePacket()}, {veterans, new VeteranListPacket()}};
    for (RegistryImpl.DataStore[] pair : pairs) {
      byte[] bytes = pair[0].save();
      pair[1].load(bytes);
      assertArrayEquals(bytes, pair[1].save());
    }
  }

  @Test
  public void clearSaveDeletesOnlyTheFileAndAMissingFileKeepsMemory() {
    data.setPlayerName("Kept");
    data.save(app, "d18");
    data.clearSave(app, "d18");
    assertFalse(app.getFileStreamPath("d18").exists());
    // The name was set only in memory before the file was deleted. Loading a missing file leaves
    // memory as it was, so the name stays and NOVICE stays unlocked.
    data.load(app, "d18");
    assertEquals("Kept", data.getPlayerName());
    assertTrue(data.getCharacter(HeroClass.NOVICE).isUnlocked(false));
  }
}
