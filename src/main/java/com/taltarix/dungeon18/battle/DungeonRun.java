/*
 * Runs one hero's colosseum run as a list of selectable events (gladiator fights, merchants, a
 * final master challenge, and a game-over marker) and feeds both a skill pager and an event list.
 * The constructor fills and shuffles an item pool, then calls spawnEvents to start round 1, and
 * every gladiator win calls it again to advance the round. Choosing an event goes through
 * isItemEnabled, which records the index, and then resolveChosenEvent, which pays the cost, grants
 * the item and handles the win. After each change refreshAvailability recomputes costs and appends
 * a game-over event when nothing can be afforded or used. Progress that outlasts the run is
 * written back to the shared GameData character.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.adapter.EventRecyclerAdapter;
import com.taltarix.dungeon18.adapter.PagerCardAdapter;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.EquipmentMastery;
import com.taltarix.dungeon18.struct.Event;
import com.taltarix.dungeon18.struct.EventResult;
import com.taltarix.dungeon18.struct.Hero;
import com.taltarix.dungeon18.struct.Mission;
import com.taltarix.dungeon18.struct.TimedEffect;
import com.taltarix.dungeon18.struct.Veteran;

import java.util.ArrayList;
import java.util.Collections;

public class DungeonRun extends BaseFloor implements PagerCardAdapter.PageSource, EventRecyclerAdapter.EventSource {
    public final Hero hero;
    public final EventResult result;
    /**
     * Mastery entries for equipment picked up this run. The list is re-sorted after each addition,
     * and spawnEvents raises every entry by 1 to 5 each round.
     */
    public final ArrayList<EquipmentMastery> masteries = new ArrayList<EquipmentMastery>();

    /**
     * Shuffled pool of items still for sale. spawnEvents takes items from the front, one or two
     * per round, and stops offering merchants once the pool is empty.
     */
    private final ArrayList<Item> itemQueue = new ArrayList<Item>();
    private final ArrayList<Event> events = new ArrayList<Event>();
    /**
     * The adapter stays null until attachAdapter is called, so every insert or remove notification
     * before that is skipped.
     */
    private EventRecyclerAdapter view;
    /**
     * Set as a side effect of isItemEnabled. resolveChosenEvent acts on the last index queried
     * there.
     */
    private int selectedIndex;
    /**
     * A single Mission reused by buildDisplay. Each call overwrites what the previous call
     * returned.
     */
    private final Mission eventDisplay;

    /**
     * The item pool must be filled and shuffled before spawnEvents, because spawnEvents draws
     * merchants from it. spawnEvents then makes this round 1 and adds 30 stars, so the run starts
     * with 80. view is still null here, so no adapter notifications are sent.
     */
    public DungeonRun(final HeroClass heroClass) {
        super();
        final Character data = GameData.getInstance().getCharacter(heroClass);
        hero = createHero(heroClass, data);
        hero.feats = Feat.COLOSSEUM.addTo(hero.feats);
        // starting gold, at most 150
        hero.gold = data.agi * 5;
        if (hero.gold > 150) {
            hero.gold = 150;
        }
        hero.stars = 50;
        hero.keys = 0;
        hero.round = 0;

        itemQueue.clear();
        itemQueue.addAll(GameData.getInstance().getItems());
        if (G.premiumUnlocked) {
            itemQueue.add(Item.YGGDRASIL_DAGGER);
            itemQueue.add(Item.YGGDRASIL_SWORD);
            itemQueue.add(Item.YGGDRASIL_STAFF);
            itemQueue.add(Item.YGGDRASIL_SHIELD);
            itemQueue.add(Item.YGGDRASIL_RING);
        }
        Collections.shuffle(itemQueue);
        spawnEvents();
        refreshAvailability();

        result = new EventResult();
        eventDisplay = new Mission();
    }

    @Override
    public int getPageBackground(final int index) {
        // Every page shares the background of the hero's class, whatever the index.
        return hero.heroClass.getListBackgroundRes();
    }

    @Override
    public boolean isPageEnabled(final int index) {
        // Out-of-range indices are reported as disabled rather than throwing.
        return canUseSkill(index);
    }

    @Override
    public int getCount() {
        return hero.skills.size();
    }

    @Override
    public Skill getPage(final int index) {
        return hero.skills.get(index);
    }

    @Override
    public void attachAdapter(final EventRecyclerAdapter eventRecyclerAdapter) {
        view = eventRecyclerAdapter;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public Event getEvent(final int index) {
        return events.get(index);
    }

    @Override
    public boolean isItemEnabled(final int index) {
        // This stores the index as the pending choice, so the next resolveChosenEvent resolves
        // whichever row was checked last.
        selectedIndex = index;
        return canAfford(events.get(index));
    }

    /**
     * Returns -3 when the event ends the run and 0 otherwise. The row is removed and the adapter
     * notified before any effects apply, so view must already be attached.
     */
    public int resolveChosenEvent() {
        final Event event = events.get(selectedIndex);
        events.remove(selectedIndex);
        view.itemRemoved(selectedIndex);
        result.reset();
        // 0. apply cost
        applyCost(event, result);
        // 1. apply item
        applyItem(event.tier, result);
        // 2. apply gladiator
        if (EventType.GLADIATOR == event.kind) {
            // Winning a gladiator fight starts the next round before the rewards below are set, so
            // the round-modulo check sees the new round. For example, winning in round 2 makes it
            // round 3, which adds 10 coins to the result.
            spawnEvents();
            result.stars += 3;
            if ((hero.round % 3) == 0) {
                result.coins += 10;
            }
            if (Feat.APPRENTICE.isIn(hero.feats) && random.nextBoolean()) {
                // Half the time under APPRENTICE, this upgrades the matching basic skill of the
                // defeated gladiator's class.
                grantStartingSkill(hero, event.job);
            }
            // Each knight defeated raises one counter on the hero class's stored character, up to
            // a maximum of 3. Earth and wind knights also unlock their own class.
            if (event.job.isKnight()) {
                final Character data = GameData.getInstance().getCharacter(hero.heroClass);
                if (HeroClass.EARTH_KNIGHT == event.job) {
                    if (3 > data.gold) {
                        ++data.gold;
                    }
                    GameData.getInstance().unlockHeroClass(HeroClass.EARTH_KNIGHT);
                } else if (HeroClass.FIRE_KNIGHT == event.job) {
                    if (3 > data.rank) {
                        ++data.rank;
                    }
                } else if (HeroClass.WATER_KNIGHT == event.job) {
                    if (3 > data.fatigue) {
                        ++data.fatigue;
                    }
                } else if (HeroClass.WIND_KNIGHT == event.job) {
                    if (3 > data.score) {
                        ++data.score;
                    }
                    GameData.getInstance().unlockHeroClass(HeroClass.WIND_KNIGHT);
                }
            }
        } else if (event.kind.endsRun()) {
            // record the reached round
            GameData.getInstance().getCharacter(hero.heroClass).raiseAgi(hero.round);
            return -3;
        }
        refreshAvailability();
        return 0;
    }

    public boolean canUseSkill(final int index) {
        if (index < hero.skills.size()) {
            // Indices beyond the skill list yield false instead of an exception.
            return isSkillUsable(hero, hero.skills.get(index));
        }
        return false;
    }

    public void useSkill(final int index) {
        if (index < hero.skills.size()) {
            applyEffects(hero.skills.get(index));
        }
    }

    public Veteran snapshot() {
        return new Veteran(hero);
    }

    /**
     * For events with an opponent, exp shows calculatePower for the hero; otherwise it is 0.
     * Reward fields follow the event's item: a silver coin shows coins = 2 and a star shows stars
     * = 1, while other items only set tier.
     */
    public Mission buildDisplay(int index) {
        final Event event = events.get(index);
        eventDisplay.reset();
        eventDisplay.icon = event.getIcon();
        eventDisplay.type = event.kind;
        eventDisplay.exp = event.kind.hasOpponent() ? calculatePower(hero, event.power) : 0;
        if (Item.NONE != event.tier) {
            eventDisplay.tier = event.tier;
            eventDisplay.hidden = false;
            if (Item.KEY == event.tier) {
                eventDisplay.keys = 1;
            } else if (Item.COPPER_COIN == event.tier) {
                eventDisplay.coins = 1;
            } else if (Item.SILVER_COIN == event.tier) {
                eventDisplay.coins = 2;
            } else if (Item.GOLDEN_COIN == event.tier) {
                eventDisplay.coins = 4;
            } else if (Item.STAR == event.tier) {
                eventDisplay.stars = 1;
            }
        }
        return eventDisplay;
    }

    /**
     * The skill is consumed before its effects apply. If any effect reports failure, the method
     * throws without undoing effects already applied. Availability is recomputed only on success.
     */
    private void applyEffects(final Skill skill) {
        consumeSkill(hero, skill);
        result.reset();
        for (final TimedEffect te : skill.effects) {
            if (!applyEffect(hero, te, result)) {
                throw new RuntimeException("not apply effect.");
            }
        }
        refreshAvailability();
    }

    /**
     * Matches by identity and replaces only the first match. Nothing happens if the hero does not
     * have oldSkill.
     */
    private void replaceSkill(final Skill oldSkill, final Skill newSkill) {
        final int nbSkill = hero.skills.size();
        for (int idx = 0; idx < nbSkill; ++idx) {
            if (hero.skills.get(idx) == oldSkill) {
                hero.skills.set(idx, newSkill);
                break;
            }
        }
    }

    /**
     * Raises hero stats in place and records the gain in result for display. Equipment items also
     * add a mastery entry afterwards, whichever branch handled them.
     */
    private void applyItem(final Item item, final EventResult result) {
        switch (item) {
        case NONE:
            // nothing to do
            break;
        case STAR:
            ++hero.stars;
            result.stars = 1;
            break;
        case KEY:
            ++hero.keys;
            break;
        case COPPER_COIN:
            ++hero.gold;
            result.coins = 1;
            break;
        case SILVER_COIN:
            hero.gold += 2;
            result.coins = 2;
            break;
        case GOLDEN_COIN:
            hero.gold += 4;
            result.coins = 4;
            break;
        case RING_OF_LIFE:
            // This sets life to 999 whatever the current maxLife. The result records the amount
            // restored, e.g. 999 - 300 = 699.
            result.life = 999 - hero.life;
            hero.life = 999;
            break;
        case RING_OF_ATTACK: {
            // Integer tenth, e.g. attack 57 gains 5. The cap is raised to match when the new
            // attack exceeds it.
            final int inc = hero.attack / 10;
            hero.attack += inc;
            if (hero.attack > hero.maxAttack) {
                hero.maxAttack = hero.attack;
            }
            result.attack = inc;
            break;
        }
        case RING_OF_DEFENSE: {
            final int inc = hero.defense / 10;
            hero.defense += inc;
            if (hero.defense > hero.maxDefense) {
                hero.maxDefense = hero.defense;
            }
            result.defense = inc;
            break;
        }
        case RING_OF_SPEED: {
            // Speed is lowered, not raised, and minSpeed is lowered by one first so the floor can
            // move. Example: speed 9 and minSpeed 3 become speed 5 (9 - 4) and minSpeed 2.
            --hero.minSpeed;
            final int dec = hero.speed / 2;
            hero.speed -= dec;
            if (hero.speed < hero.minSpeed) {
                hero.speed = hero.minSpeed;
            }
            result.speed = dec;
            break;
        }
        default: {
            final Ability mod = new Ability(item.bonus);
            // Forging adds 2 to each positive bonus and then takes 1 back from each when both are
            // positive. Attack 3 with defense 0 becomes 5 and 0, while attack 3 with defense 2
            // becomes 4 and 3.
            if (Feat.FORGING.isIn(hero.feats) && item.isForgeable()) {
                if (mod.attack > 0) {
                    mod.attack += 2;
                }
                if (mod.defense > 0) {
                    mod.defense += 2;
                }
                if (mod.attack > 0 && mod.defense > 0) {
                    --mod.attack;
                    --mod.defense;
                }
            }
            applyAbility(hero, mod, result);
            break;
        }
        }
        if (item.isEquipment()) {
            // A stored value of -1 rolls a fresh gain of 1 to 5. Any other value carries over
            // half, e.g. 9 gives 4.
            final int exp = GameData.getInstance().getCharacter(hero.heroClass).getMastery(item);
            masteries.add(new EquipmentMastery(
                    item, (-1 == exp) ? rollMasteryGain() : (exp / 2)));
            Collections.sort(masteries);
        }
    }

    /**
     * Cost type 0 is free, 2 is paid in gold, and 4 is paid in life. Only one feat branch applies
     * to a life cost, checked in the order RAGE, then yellow, red, blue and green mirror.
     */
    private void applyCost(final Event event, final EventResult result) {
        switch (event.costType) {
        case 0:
            // no cost
            break;
        case 2:
            hero.gold -= event.cost;
            break;
        case 4:
            if (Feat.RAGE.isIn(hero.feats)) {
                // 50~75% +1
                // 75~90% +2
                // 90% ~ +3
                final int percent = event.cost * 100 / hero.life;
                int bonus = 0;
                if (90 < percent) {
                    bonus = 3;
                } else if (75 < percent) {
                    bonus = 2;
                } else if (50 < percent) {
                    bonus = 1;
                }
                hero.attack += bonus;
                if (hero.maxAttack < hero.attack) {
                    hero.attack = hero.maxAttack;
                }
                result.attack = bonus;
            }
            else if (Feat.YELLOW_MIRROR.isIn(hero.feats)) {
                if (event.life > hero.life) {
                    hero.life = event.life;
                    if (hero.life > hero.maxLife) {
                        hero.life = hero.maxLife;
                    }
                }
            } else if (Feat.RED_MIRROR.isIn(hero.feats)) {
                if (event.attack > hero.attack) {
                    hero.attack = event.attack;
                    if (hero.attack > hero.maxAttack) {
                        hero.attack = hero.maxAttack;
                    }
                }
            } else if (Feat.BLUE_MIRROR.isIn(hero.feats)) {
                if (event.defense > hero.defense) {
                    hero.defense = event.defense;
                    if (hero.defense > hero.maxDefense) {
                        hero.defense = hero.maxDefense;
                    }
                }
            } else if (Feat.GREEN_MIRROR.isIn(hero.feats)) {
                if (event.speed < hero.speed) {
                    hero.speed = event.speed;
                    if (hero.speed < hero.minSpeed) {
                        hero.speed = hero.minSpeed;
                    }
                }
            }
            // The life cost is paid last, so RAGE measures it against the life before the fight.
            hero.life -= event.cost;
            break;
        default:
            throw new RuntimeException(
                    "invalid cost type : " + event.costType);
        }
    }

    /**
     * Knights scale to the hero so they are never weaker in their element. Earth, fire and water
     * raise life, attack or defense to at least the hero's value, and wind lowers speed to at most
     * the hero's value.
     */
    private void adjustEventToHero(final Event event, final Hero hero) {
        switch (event.job) {
        case EARTH_KNIGHT:
            if (event.life < hero.life) {
                event.life = hero.life;
            }
            break;
        case FIRE_KNIGHT:
            if (event.attack < hero.attack) {
                event.attack = hero.attack;
            }
            break;
        case WATER_KNIGHT:
            if (event.defense < hero.defense) {
                event.defense = hero.defense;
            }
            break;
        case WIND_KNIGHT:
            if (event.speed > hero.speed) {
                event.speed = hero.speed;
            }
            break;
        }
    }

    /**
     * Only the four listed classes have an upgrade. Other classes leave the skills unchanged.
     */
    private void grantStartingSkill(final Hero hero, final HeroClass job) {
        Skill oldSkill = null;
        Skill newSkill = null;
        switch (job) {
        case BARBARIAN:
            oldSkill = Skill.LIFE_UP;
            newSkill = Skill.MORE_LIFE_UP;
            break;
        case BERSERKER:
            oldSkill = Skill.ATTACK_UP;
            newSkill = Skill.MORE_ATTACK_UP;
            break;
        case DRAGOON:
            oldSkill = Skill.DEFENSE_UP;
            newSkill = Skill.MORE_DEFENSE_UP;
            break;
        case THIEF:
            oldSkill = Skill.SPEED_UP;
            newSkill = Skill.MORE_SPEED_UP;
            break;
        default:
            break;
        }
        if (null != oldSkill) {
            replaceSkill(oldSkill, newSkill);
        }
    }

    /**
     * Uses the same thresholds as refreshAvailability: a life cost needs strictly more life than
     * the cost, while gold may be spent down to zero. Cost type 5 is never affordable.
     */
    private boolean canAfford(Event event) {
        // return false if:
        // 1) lack gold to pay.
        // 2) lack life point.
        boolean afford = true;
        switch (event.costType) {
        case 0:
            // no cost
            afford = true;
            break;
        case 4:
            // need enough life point to pay
            afford = hero.life > event.cost;
            break;
        case 2:
            // need enough gold.
            afford = hero.gold >= event.cost;
            break;
        case 5:
            afford = false;
            break;
        default:
            throw new RuntimeException(
                    "invalid cost type : " + event.costType);
        }
        return afford;
    }

    private void spawnEvents() {

        // The round advances first, so round-based checks below use the new round number.
        ++hero.round;

        if (0 == (hero.round % 3)) {
            // bonus gold every third round
            hero.gold += 50;
        }
        hero.stars += 30;
        // mastery growth
        for (final EquipmentMastery em : masteries) {
            em.level += rollMasteryGain();
        }

        // Rounds 1 to 39 each add one gladiator at the top of the list. Round 30 draws only
        // knights. From round 40 on, only a colosseum-master challenge is added, and no more
        // merchants appear.
        if (hero.round < 40) {
            // roll a new gladiator, knights only in round 30
            final HeroClass job;
            if (30 != hero.round) {
                final HeroClass[] list = {
                        HeroClass.NOVICE, HeroClass.BARBARIAN,
                        HeroClass.BERSERKER, HeroClass.DRAGOON,
                        HeroClass.THIEF, HeroClass.ASSASSIN,
                        HeroClass.CRUSADER,
                };
                job = list[random.nextInt(list.length)];
            } else {
                final HeroClass list[] = {
                        HeroClass.EARTH_KNIGHT,
                        HeroClass.FIRE_KNIGHT,
                        HeroClass.WATER_KNIGHT,
                        HeroClass.WIND_KNIGHT,
                };
                job = list[random.nextInt(list.length)];
            }

            final Event event = Event.beginWith(
                    EventType.GLADIATOR, job).build();
            // The gladiator's stats are set from its class and the current round.
            EventInitializer.initialize(event, job, hero.round);
            events.add(0, event);
            if (null != view) {
                view.insertItem(0);
            }
            // roll new merchants
            int nbItem = 1;
            // SHOPPING adds a second merchant on odd rounds, if the pool still holds items.
            if (Feat.SHOPPING.isIn(hero.feats) && (0 != (hero.round % 2))) {
                nbItem ++;
            }
            for (int idx = 0; idx < nbItem; ++idx) {
                if (!itemQueue.isEmpty()) {
                    final Item item = itemQueue.remove(0);

                    final Event merchantEvent = Event.begin(
                            EventType.MERCHANT)
                            .withCost(2, item.price)
                            .withTier(item).build();
                    // place after the new gladiator
                    int pos = 1;
                    // and behind every event whose item price is not lower
                    final int size = events.size();
                    // Keeps the merchants after the new gladiator ordered by descending price.
                    // Example: with [gladiator, 50, 20] and a new item priced 30, pos moves past
                    // 50 and stops at 20, so the item is inserted at index 2.
                    while (pos < size && (
                            events.get(pos).tier.price
                                    >= item.price)) {
                        ++pos;
                    }
                    events.add(pos, merchantEvent);
                    if (null != view) {
                        view.insertItem(pos);
                    }
                }
            }
        } else {
            // no gladiators remained so roll
            // a challenge to colosseum-master
            final Event event = Event.begin(
                    EventType.COLOSSEUM_MASTER)
                    .withCost(0, 0).build();
            events.add(0, event);
            if (null != view) {
                view.insertItem(0);
            }
        }
    }

    /**
     * Gladiator costs are recomputed as life damage against the current hero, and merchant prices
     * are recomputed with any discount, so displayed costs always follow the latest stats.
     * Existing game-over events are skipped when testing availability.
     */
    private void refreshAvailability() {
        boolean gameOver = true;
        for (final Event event : events) {
            switch (event.kind) {
            case GAME_OVER:
                break;
            case GLADIATOR:
                if (event.job.isKnight()) {
                    adjustEventToHero(event, hero);
                }
                // Gladiators always cost life. calculateDamage gives the damage the hero would
                // take from this opponent.
                event.costType = 4;
                event.cost = calculateDamage(hero, event);
                if (hero.life > event.cost) {
                    gameOver = false;
                }
                break;
            case MERCHANT:
                event.cost = event.tier.price;
                if (Feat.BARGAIN.isIn(hero.feats)) {
                    // BARGAIN takes 10 percent off with integer rounding down, e.g. 45 becomes 40.
                    event.cost = event.cost * 9 / 10;
                }
                if (hero.gold >= event.cost) {
                    gameOver = false;
                }
                break;
            case COLOSSEUM_MASTER:
                // always can challenge.
                gameOver = false;
                break;
            default:
                throw new RuntimeException(
                        "invalid event type : " + event.kind);
            }
        }
        // check if any skill can be triggered
        for (final Skill skill : hero.skills) {
            if (isSkillUsable(hero, skill)) {
                gameOver = false;
                break;
            }
        }
        // The game-over event goes first in the list, and the list is not rebuilt, so existing
        // events stay after it.
        if (gameOver) {
            // build game over event
            final Event event = Event.begin(
                    EventType.GAME_OVER)
                    .withCost(0, 0).build();
            events.add(0, event);
            if (null != view) {
                view.insertItem(0);
            }
        }
    }

    private int rollMasteryGain() {
        // [1, 5]
        return random.nextInt(5) + 1;
    }
}
