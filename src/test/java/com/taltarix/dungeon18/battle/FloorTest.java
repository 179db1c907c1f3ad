package com.taltarix.dungeon18.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltarix.dungeon18.adapter.EventRecyclerAdapter;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.Event;
import com.taltarix.dungeon18.struct.Hero;
import com.taltarix.dungeon18.struct.Placement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Floor's rules: what a card costs, what it gives, what skills do and how a run ends. */
@RunWith(RobolectricTestRunner.class)
public class FloorTest {

  private final GameData data = GameData.getInstance();

  private Floor floor(HeroClass heroClass) {
    data.getVeterans().clear();
    data.getCharacter(heroClass).items.clear();
    Floor floor = new Floor(heroClass);
    new EventRecyclerAdapter(floor, null, null);
    return floor;
  }

  /** Turns board card i into another card; cost type 0 is free, 1 a key, 2 coins, 4 life. */
  private static Event card(Floor floor, int i, EventType kind, Item tier, int costType, int cost) {
    Event event = floor.getEvent(i);
    event.kind = kind;
    event.tier = tier;
    event.gridX = costType;
    event.gridY = cost;
    return event;
  }

  private static int indexOf(Floor floor, Event event) {
    int i = 0;
    while (floor.getEvent(i) != event) {
      i++;
    }
    return i;
  }

  private static int resolve(Floor floor, Event event) {
    assertTrue(floor.isItemEnabled(indexOf(floor, event)));
    return floor.resolveSelected();
  }

  private static Event firstMonster(Floor floor) {
    for (int i = 0; ; i++) {
      if (floor.getEvent(i).kind.isMonster()) {
        return floor.getEvent(i);
      }
    }
  }

  private static Ability ability(int life, int attack, int defense, int speed) {
    Ability ability = new Ability();
    ability.life = life;
    ability.attack = attack;
    ability.defense = defense;
    ability.speed = speed;
    return ability;
  }

  @Test
  public void fightCostsTheLifeTheEnemyTakesBeforeItFalls() {
    BaseFloor rules = new BaseFloor();
    Ability hero = ability(100, 10, 2, 10);
    // 25 life at 6 a blow falls on the hero's fifth strike, at tick 50: the enemy strikes 4 times
    // at speed 10 (the tie at 50 is the hero's), 7 times at speed 7, for 5 each.
    assertEquals(20, rules.calculateDamage(hero, ability(25, 7, 4, 10)));
    assertEquals(35, rules.calculateDamage(hero, ability(25, 7, 4, 7)));
    assertEquals(9999, rules.calculateDamage(hero, ability(25, 7, 10, 10)));
    assertEquals(0, rules.calculateDamage(hero, ability(25, 2, 4, 10)));

    // On the board: the cost is that damage, life must exceed it, and the kill is recorded.
    Floor floor = floor(HeroClass.NOVICE);
    Event monster = firstMonster(floor);
    monster.tier = Item.NONE;
    assertEquals(4, monster.gridX);
    assertEquals(rules.calculateDamage(floor.hero, monster), monster.gridY);
    data.getPlacements().clear();
    floor.hero.life = monster.gridY;
    assertFalse(floor.isItemEnabled(indexOf(floor, monster)));
    floor.hero.life = monster.gridY + 1;
    resolve(floor, monster);
    assertEquals(1, floor.hero.life);
    assertTrue(data.getPlacements().contains(new Placement(monster.kind, monster.power)));
  }

  @Test
  public void merchantsSellAtTheirPrice() {
    Floor floor = floor(HeroClass.NOVICE);
    Hero hero = floor.hero;
    data.getItems().clear();
    Event sword = card(floor, 0, EventType.MERCHANT, Item.IRON_SWORD, 2, Item.IRON_SWORD.price);
    hero.gold = Item.IRON_SWORD.price - 1;
    assertFalse(floor.isItemEnabled(0));
    hero.gold = Item.IRON_SWORD.price + 3;
    int attack = hero.attack;
    resolve(floor, sword);
    assertEquals(3, hero.gold);
    assertEquals(attack + Item.IRON_SWORD.bonus.attack, hero.attack);
    assertTrue(data.hasItem(Item.IRON_SWORD));

    // Prices are set again on each refresh: BARGAIN takes a tenth off, STEAL adds 4 and takes a
    // key instead when the coins are short.
    Event ring = card(floor, 0, EventType.MERCHANT, Item.YELLOW_RING, 2, 0);
    Event free = card(floor, 1, EventType.MERCHANT, Item.NONE, 0, 0);
    hero.feats = Feat.BARGAIN.addTo(0);
    resolve(floor, free);
    assertEquals(Item.YELLOW_RING.price * 9 / 10, ring.gridY);
    hero.feats = Feat.STEAL.addTo(0);
    hero.gold = Item.YELLOW_RING.price + 3;
    hero.keys = 1;
    resolve(floor, card(floor, 1, EventType.MERCHANT, Item.NONE, 0, 0));
    assertEquals(1, ring.gridX);
    resolve(floor, ring);
    assertEquals(0, hero.keys);
    assertEquals(Item.YELLOW_RING.price + 3, hero.gold);
  }

  @Test
  public void doorsTakeKeysAndTrapsGrowWithEveryFight() {
    Floor floor = floor(HeroClass.NOVICE);
    Hero hero = floor.hero;
    Event door = card(floor, 0, EventType.DOOR, Item.WOODEN_SWORD, 1, 1);
    card(floor, 1, EventType.DOOR, Item.WOODEN_SHIELD, 1, 1);
    hero.keys = 0;
    assertFalse(floor.isItemEnabled(0));
    hero.keys = 1;
    int attack = hero.attack;
    resolve(floor, door);
    assertEquals(attack + Item.WOODEN_SWORD.bonus.attack, hero.attack);
    // With the last key gone, no door can be opened: they leave the board.
    for (int i = 0; i < floor.getItemCount(); i++) {
      assertFalse(floor.getEvent(i).kind == EventType.DOOR);
    }

    Event trap = card(floor, 0, EventType.TRAP, Item.RING_OF_ATTACK, 4, 0);
    hero.life = 10000;
    resolve(floor, firstMonster(floor));
    assertEquals(4, trap.gridY);
    resolve(floor, card(floor, 1, EventType.MERCHANT, Item.NONE, 0, 0));
    assertEquals(4, trap.gridY);
    hero.life = 100;
    hero.attack = 37;
    resolve(floor, trap);
    assertEquals(96, hero.life);
    assertEquals(40, hero.attack);
  }

  @Test
  public void bossesScoreLessForEveryFightTheyWatch() {
    Floor floor = floor(HeroClass.NOVICE);
    Hero hero = floor.hero;
    data.getItems().clear();
    Event boss = card(floor, 0, EventType.FIRE_KNIGHT, Item.FIRE_SWORD, 0, 0);
    boss.priority = 4;
    hero.life = 10000;
    resolve(floor, firstMonster(floor));
    assertEquals(5, boss.priority);
    boss.gridX = 0;
    hero.maxAttack = 999;
    int attack = hero.attack;
    resolve(floor, boss);
    assertEquals(1, floor.bossKills.size());
    assertEquals(EventType.FIRE_KNIGHT, floor.bossKills.get(0).type);
    assertEquals(15, floor.bossKills.get(0).level);
    assertEquals(attack + Item.FIRE_SWORD.bonus.attack, hero.attack);
    assertTrue(data.hasItem(Item.FIRE_SWORD));
    // A boss left to watch 20 fights scores nothing.
    card(floor, 0, EventType.EARTH_KNIGHT, Item.NONE, 0, 0).priority = 20;
    resolve(floor, floor.getEvent(0));
    assertEquals(1, floor.bossKills.size());
  }

  @Test
  public void skillsPayTheirCostAndApplyTheirEffects() {
    Floor floor = floor(HeroClass.NOVICE);
    Hero hero = floor.hero;
    hero.skills.clear();
    hero.skills.add(Skill.LIFE_UP);
    hero.skills.add(Skill.FRENZY);
    hero.skills.add(Skill.TWO_HAND_HOLD);
    hero.skills.add(Skill.WAR_CRY);
    hero.stars = 9;
    assertFalse(floor.canUseAbility(0));
    hero.stars = 10 + 6 + 15;
    hero.souls = 99;
    hero.life = 100;
    hero.maxLife = 500;
    floor.useAbility(0);
    assertEquals(21, hero.stars);
    assertEquals(120, hero.life);
    assertEquals(20, floor.eventResult.life);

    // FRENZY is paid in souls: one attack for every strike of the hero that fits in its time.
    hero.attack = 10;
    hero.maxAttack = 999;
    hero.speed = 20;
    hero.time = 100;
    floor.useAbility(1);
    assertEquals(0, hero.souls);
    assertEquals(21, hero.stars);
    assertEquals(15, hero.attack);

    // TWO_HAND_HOLD is used once.
    hero.defense = 5;
    floor.useAbility(2);
    assertEquals(25, hero.attack);
    assertEquals(4, hero.defense);
    assertFalse(hero.skills.contains(Skill.TWO_HAND_HOLD));

    // WAR_CRY: every enemy loses 99 / cards life, and merchants leave.
    Event merchant = card(floor, 0, EventType.MERCHANT, Item.IRON_RING, 2, 15);
    Event monster = firstMonster(floor);
    monster.life = 500;
    int cut = 99 / floor.getItemCount();
    floor.useAbility(2);
    assertEquals(0, hero.stars);
    assertEquals(500 - cut, monster.life);
    assertFalse(merchant == floor.getEvent(0));
  }

  /** Leaves the hero nothing to pay with, and resolves a free card so that the board is looked at. */
  private static void getStuck(Floor floor) {
    Hero hero = floor.hero;
    hero.attack = hero.life = hero.gold = hero.keys = hero.stars = hero.souls = 0;
    resolve(floor, card(floor, 1, EventType.MERCHANT, Item.NONE, 0, 0));
  }

  @Test
  public void aStuckHeroEndsTheRunAndABossKillMakesItAWin() {
    Floor lost = floor(HeroClass.NOVICE);
    lost.hero.exp = data.getCharacter(HeroClass.NOVICE).exp + 50;
    getStuck(lost);
    assertEquals(EventType.GAME_OVER, lost.getEvent(0).kind);
    assertEquals(-3, resolve(lost, lost.getEvent(0)));
    assertEquals(lost.hero.exp, data.getCharacter(HeroClass.NOVICE).exp);

    Floor won = floor(HeroClass.NOVICE);
    data.getHeroes().clear();
    card(won, 0, EventType.EARTH_KNIGHT, Item.NONE, 0, 0).priority = 2;
    resolve(won, won.getEvent(0));
    getStuck(won);
    assertEquals(EventType.WIN_NORMAL, won.getEvent(0).kind);
    assertEquals(-2, resolve(won, won.getEvent(0)));
    assertEquals(1, data.getHeroes().size());
    assertEquals(HeroClass.NOVICE, data.getHeroes().get(0).kind);
    assertEquals(18, data.getHeroes().get(0).turn);

    Floor golden = floor(HeroClass.NOVICE);
    resolve(golden, card(golden, 0, EventType.SKELETON_KING, Item.NONE, 0, 0));
    getStuck(golden);
    assertEquals(EventType.WIN_GOLDEN, golden.getEvent(0).kind);
    assertEquals(-2, resolve(golden, golden.getEvent(0)));
  }
}
