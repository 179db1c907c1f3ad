/*
 * Drives Floor, the dungeon board, and BaseFloor's damage rule. Each test builds a Floor for the
 * novice class, then card() rewrites board cards in place to put a chosen kind, item, cost type
 * and cost at a known index. Floor still holds the same Event objects, so resolving them follows
 * its normal rules. indexOf finds a card by identity after the board has shifted, and resolve
 * picks it through isItemEnabled before calling resolveSelected. refresh resolves a free merchant
 * so the board recomputes costs. An ended run returns -3 when lost and -2 when won.
 */
package com.taltarix.dungeon18.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.taltarix.dungeon18.adapter.EventRecyclerAdapter;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.Event;
import com.taltarix.dungeon18.struct.Hero;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Floor's rules: what a card costs, what it gives, what skills do and how a run ends. */
@RunWith(RobolectricTestRunner.class)
public class FloorTest {

  private final GameData data = GameData.getInstance();
  /** The rows the adapter of the last floor has been told of. */
  private int rows;

  /**
   * Veterans and the class's stored items are cleared before construction, so the new hero starts
   * without them.
   */
  private Floor floor(HeroClass heroClass) {
    data.getVeterans().clear();
    data.getCharacter(heroClass).items.clear();
    Floor floor = new Floor(heroClass);
    // The observer adds and removes rows as Floor reports them, so rows equal to getItemCount
    // later shows no change went unreported.
    new EventRecyclerAdapter(floor, null, null).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onItemRangeInserted(int start, int count) { rows += count; }
      @Override public void onItemRangeRemoved(int start, int count) { rows -= count; }
    });
    rows = floor.getItemCount();
    return floor;
  }

  /** Turns board card i into another card; cost type 0 is free, 1 a key, 2 coins, 4 life. */
  private static Event card(Floor floor, int i, EventType kind, Item tier, int costType, int cost) {
    // The event is changed in place, not replaced, so Floor's own reference sees the new values.
    Event event = floor.getEvent(i);
    event.kind = kind;
    event.tier = tier;
    event.costType = costType;
    event.cost = cost;
    return event;
  }

  private static int indexOf(Floor floor, Event event) {
    // Cards are compared by identity with !=, because resolving cards moves the rest; the event
    // must be on the board.
    int i = 0;
    while (floor.getEvent(i) != event) i++;
    return i;
  }

  private static int resolve(Floor floor, Event event) {
    // The card's index goes to isItemEnabled before resolveSelected, and the assert fails when the
    // card is not affordable.
    assertTrue(floor.isItemEnabled(indexOf(floor, event)));
    return floor.resolveSelected();
  }

  /** Resolves a free card, after which the board is looked at again. */
  private static void refresh(Floor floor) {
    // Card 1 becomes a free merchant selling nothing, so resolving it changes no stats but makes
    // the Floor look at the board again.
    resolve(floor, card(floor, 1, EventType.MERCHANT, Item.NONE, 0, 0));
  }

  private static Event firstMonster(Floor floor) {
    // The board must hold at least one card whose kind isMonster.
    int i = 0;
    while (!floor.getEvent(i).kind.isMonster()) i++;
    return floor.getEvent(i);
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
    // 25 life at 6 a blow falls at the hero's 5th strike, tick 50: the enemy strikes 4 times for
    // 5 (the tie at 50 is the hero's).
    assertEquals(20, rules.calculateDamage(hero, ability(25, 7, 4, 10)));
    // Enemy defense 10 equals the hero's attack, so no blow lands and the result is 9999.
    assertEquals(9999, rules.calculateDamage(hero, ability(25, 7, 10, 10)));
    // Enemy attack 2 against hero defense 2 deals nothing, so the fight is free.
    assertEquals(0, rules.calculateDamage(hero, ability(25, 2, 4, 10)));

    // On the board a fight costs that damage in life.
    Floor floor = floor(HeroClass.NOVICE);
    Event monster = firstMonster(floor);
    // Hero and the monster Event are both passed as Ability values, and the card's cost is the
    // life the fight would take.
    assertEquals(rules.calculateDamage(floor.hero, monster), monster.cost);
  }

  /** A floor queues 78 monsters of three kinds, 26 each, and each kind climbs with its own slot's step. */
  @Test
  @SuppressWarnings("unchecked")
  public void monsterBatchSplitsEvenlyAndClimbsPerKind() throws Exception {
    Floor floor = floor(HeroClass.NOVICE);
    // upcomingEvents is private, so reflection copies the queue, and the cards already on the
    // board are added to cover the whole batch.
    Field queue = Floor.class.getDeclaredField("upcomingEvents");
    queue.setAccessible(true);
    List<Event> all = new ArrayList<>((List<Event>) queue.get(floor));
    for (int i = 0; i < floor.getItemCount(); i++) all.add(floor.getEvent(i));
    List<EventType> kinds = Arrays.asList(EventType.PUMPKIN, EventType.WEREWOLF, EventType.YETI,
        EventType.GRIFFON, EventType.SLIME, EventType.SKELETON, EventType.CYCLOPS, EventType.BLACK_SLIME);
    Map<EventType, Integer> counts = new EnumMap<>(EventType.class);
    Map<EventType, Integer> top = new EnumMap<>(EventType.class);
    for (Event e : all) {
      // Only the eight listed monster kinds are counted; other cards are ignored.
      if (kinds.contains(e.kind)) {
        counts.merge(e.kind, 1, Integer::sum);
        top.merge(e.kind, e.power, Math::max);
      }
    }
    // Three values means only three of the eight kinds appear, with 26 each and 78 in all; EnumMap
    // keeps them in enum order.
    assertEquals(Arrays.asList(26, 26, 26), new ArrayList<>(counts.values()));
    List<Integer> tops = new ArrayList<>(top.values());
    // Sorting drops the kind order, so this checks only that the three highest powers are 7, 9 and
    // 13.
    Collections.sort(tops);
    assertEquals(Arrays.asList(7, 9, 13), tops);
  }

  @Test
  public void merchantsSellAtTheirPrice() {
    Floor floor = floor(HeroClass.NOVICE);
    Hero hero = floor.hero;
    // Items are cleared after the floor is built, so hasItem below shows that the purchase
    // unlocked the sword.
    data.getItems().clear();
    Event sword = card(floor, 0, EventType.MERCHANT, Item.IRON_SWORD, 2, Item.IRON_SWORD.price);
    // One coin short of the price disables the card, and with 3 coins over, the purchase leaves
    // exactly 3.
    hero.gold = Item.IRON_SWORD.price - 1;
    assertFalse(floor.isItemEnabled(0));
    hero.gold = Item.IRON_SWORD.price + 3;
    int attack = hero.attack;
    resolve(floor, sword);
    assertEquals(3, hero.gold);
    assertEquals(attack + Item.IRON_SWORD.bonus.attack, hero.attack);
    assertTrue(data.hasItem(Item.IRON_SWORD));

    // On each refresh BARGAIN takes a tenth off; STEAL adds 4, or takes a key when coins are short.
    Event ring = card(floor, 0, EventType.MERCHANT, Item.YELLOW_RING, 2, 0);
    // addTo(0) gives a feats value holding only that feat, so each refresh sees one feat at a
    // time.
    hero.feats = Feat.BARGAIN.addTo(0);
    refresh(floor);
    assertEquals(Item.YELLOW_RING.price * 9 / 10, ring.cost);
    hero.feats = Feat.STEAL.addTo(0);
    // STEAL makes the price price + 4, one more than the price + 3 coins held, so the card asks
    // for a key instead (cost type 1).
    hero.gold = Item.YELLOW_RING.price + 3;
    hero.keys = 1;
    refresh(floor);
    assertEquals(1, ring.costType);
    resolve(floor, ring);
    assertEquals(0, hero.keys);
    // Paid with a key, gold is untouched.
    assertEquals(Item.YELLOW_RING.price + 3, hero.gold);
  }

  @Test
  public void doorsTakeKeysAndTrapsGrowWithEveryFight() {
    Floor floor = floor(HeroClass.NOVICE);
    Hero hero = floor.hero;
    // Both of the first two cards become one-key doors.
    Event door = card(floor, 0, EventType.DOOR, Item.WOODEN_SWORD, 1, 1);
    card(floor, 1, EventType.DOOR, Item.WOODEN_SHIELD, 1, 1);
    hero.keys = 0;
    // Zero keys disable the door.
    assertFalse(floor.isItemEnabled(0));
    hero.keys = 1;
    int attack = hero.attack;
    resolve(floor, door);
    assertEquals(attack + Item.WOODEN_SWORD.bonus.attack, hero.attack);
    // With the last key gone the doors leave the board.
    for (int i = 0; i < floor.getItemCount(); i++) assertFalse(floor.getEvent(i).kind == EventType.DOOR);

    // The trap costs life (type 4) and starts at 0; the monster fight below raises the cost to 4,
    // and a refresh alone leaves it at 4.
    Event trap = card(floor, 0, EventType.TRAP, Item.RING_OF_ATTACK, 4, 0);
    // Life is raised so that the fight is affordable.
    hero.life = 10000;
    resolve(floor, firstMonster(floor));
    assertEquals(4, trap.cost);
    refresh(floor);
    assertEquals(4, trap.cost);
    // Life must exceed the cost.
    hero.life = 4;
    assertFalse(floor.isItemEnabled(indexOf(floor, trap)));
    hero.life = 100;
    hero.attack = 37;
    // Resolving the trap takes its 4 life, from 100 to 96, and gives the ring, raising attack from
    // 37 to 40.
    resolve(floor, trap);
    assertEquals(96, hero.life);
    assertEquals(40, hero.attack);
  }

  @Test
  public void skillsPayTheirCostAndApplyTheirEffects() {
    Floor floor = floor(HeroClass.NOVICE);
    Hero hero = floor.hero;
    // The skill list is replaced so that indexes 0, 1 and 2 are LIFE_UP, FRENZY and TWO_HAND_HOLD.
    hero.skills.clear();
    Collections.addAll(hero.skills, Skill.LIFE_UP, Skill.FRENZY, Skill.TWO_HAND_HOLD);
    hero.stars = 9;
    // LIFE_UP costs 10 stars: 9 disables it, and 16 drops to 6 when it is used.
    assertFalse(floor.canUseAbility(0));
    hero.stars = 10 + 6;
    hero.souls = 99;
    hero.life = 100;
    hero.maxLife = 500;
    floor.useAbility(0);
    assertEquals(6, hero.stars);
    // Life rises by 20, from 100 to 120, well under maxLife 500, and eventResult records the gain.
    assertEquals(120, hero.life);
    assertEquals(20, floor.eventResult.life);

    // FRENZY, paid in souls: one attack for every strike of the hero that fits in its time.
    hero.attack = 10;
    hero.maxAttack = 999;
    // Speed 20 within time 100 fits 100 / 20 = 5 strikes, so attack rises from 10 to 15, with
    // maxAttack 999 keeping the cap out of the way; all 99 souls are spent and the stars are not
    // touched.
    hero.speed = 20;
    hero.time = 100;
    floor.useAbility(1);
    assertEquals(0, hero.souls);
    assertEquals(6, hero.stars);
    assertEquals(15, hero.attack);

    hero.defense = 5;
    // TWO_HAND_HOLD adds 10 attack (15 to 25), takes 1 defense (5 to 4) and leaves the skill list
    // after use.
    floor.useAbility(2);
    assertEquals(25, hero.attack);
    assertEquals(4, hero.defense);
    assertFalse(hero.skills.contains(Skill.TWO_HAND_HOLD));
  }

  private static void getStuck(Floor floor) {
    // Zeroing attack, life, gold, keys, stars and souls leaves no card or skill usable, and the
    // refresh then lets the Floor put an end card on the board.
    Hero hero = floor.hero;
    hero.attack = hero.life = hero.gold = hero.keys = hero.stars = hero.souls = 0;
    refresh(floor);
  }

  @Test
  public void aStuckHeroEndsTheRunWonAfterABossKill() {
    Floor lost = floor(HeroClass.NOVICE);
    // exp is raised 50 above the class's stored exp, to show that the ended run copies it back.
    lost.hero.exp = data.getCharacter(HeroClass.NOVICE).exp + 50;
    getStuck(lost);
    assertEquals(EventType.GAME_OVER, lost.getEvent(0).kind);
    assertEquals(lost.getItemCount(), rows);
    assertEquals(-3, resolve(lost, lost.getEvent(0)));
    assertEquals(lost.hero.exp, data.getCharacter(HeroClass.NOVICE).exp);

    // A boss scores 20 less the fights it watched, and its drop is taken.
    Floor won = floor(HeroClass.NOVICE);
    // Heroes and items are cleared so that the boss's drop and the single score record below come
    // from this run.
    data.getHeroes().clear();
    data.getItems().clear();
    Event boss = card(won, 0, EventType.FIRE_KNIGHT, Item.FIRE_SWORD, 0, 0);
    // The monster fight below happens while the boss is on the board, so the boss counts it.
    boss.priority = 4;
    won.hero.life = 10000;
    resolve(won, firstMonster(won));
    // The cost type is set back to 0 after the fight so that the boss is free to resolve.
    boss.costType = 0;
    resolve(won, boss);
    assertTrue(data.hasItem(Item.FIRE_SWORD));
    getStuck(won);
    assertEquals(EventType.WIN_NORMAL, won.getEvent(0).kind);
    // Ending the won run returns -2 and records one novice score with turn 15.
    assertEquals(-2, resolve(won, won.getEvent(0)));
    assertEquals(1, data.getHeroes().size());
    assertEquals(HeroClass.NOVICE, data.getHeroes().get(0).kind);
    assertEquals(15, data.getHeroes().get(0).turn);

    Floor golden = floor(HeroClass.NOVICE);
    // A SKELETON_KING with priority 20 is beaten before any fight; afterwards bossKills is empty,
    // yet the end card is WIN_GOLDEN.
    card(golden, 0, EventType.SKELETON_KING, Item.NONE, 0, 0).priority = 20;
    resolve(golden, golden.getEvent(0));
    assertTrue(golden.bossKills.isEmpty());
    getStuck(golden);
    assertEquals(EventType.WIN_GOLDEN, golden.getEvent(0).kind);
    assertEquals(-2, resolve(golden, golden.getEvent(0)));
  }
}
