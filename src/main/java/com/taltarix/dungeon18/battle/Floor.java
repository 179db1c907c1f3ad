/*
 * Runs one dungeon run for a single hero. A queue of upcoming events (monsters, merchants, doors,
 * ring traps, veterans and bosses) is built once, and a visible list is topped up from its head
 * until it holds 12 fights. The adapters read the visible list and the hero's skills through the
 * PageSource and EventSource methods. isItemEnabled records the chosen index, and resolveSelected
 * then pays that event's cost, applies its reward and refills the list. After every change
 * refreshEvents recomputes each visible cost from the hero's current stats and feats, and inserts
 * a game-over or win event at the top once nothing is payable or no fights remain; endState,
 * pendingFights and the boss queue carry progress between calls.
 */
package com.taltarix.dungeon18.battle;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.adapter.EventRecyclerAdapter;
import com.taltarix.dungeon18.adapter.PagerCardAdapter;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Ability;
import com.taltarix.dungeon18.struct.BossKill;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.Event;
import com.taltarix.dungeon18.struct.EventResult;
import com.taltarix.dungeon18.struct.Hero;
import com.taltarix.dungeon18.struct.Mission;
import com.taltarix.dungeon18.struct.Placement;
import com.taltarix.dungeon18.struct.ScoreHero;
import com.taltarix.dungeon18.struct.TimedEffect;
import com.taltarix.dungeon18.struct.Veteran;

import java.util.ArrayList;
import java.util.Collections;

public class Floor extends BaseFloor implements PagerCardAdapter.PageSource, EventRecyclerAdapter.EventSource {

    /**
     * Number of monsters per power level for each of the three monster slots; addMonsterEvents
     * divides each slot's running count by its entry.
     */
    private static final int[] WAVE_SIZES = { 2, 3, 4 };

    public final ArrayList<BossKill> bossKills = new ArrayList<>();

    /**
     * Events currently shown by the adapter. Indexes here are the adapter's positions, so every
     * add or remove is reported to listener.
     */
    private final ArrayList<Event> events = new ArrayList<>();
    /**
     * Queue of events not yet shown. fillEvents takes from its head and spawnAfterBoss appends to
     * its tail.
     */
    private final ArrayList<Event> upcomingEvents = new ArrayList<>();
    /**
     * Bosses still to be queued; SKELETON_KING is always the last entry.
     */
    private final ArrayList<EventType> bossTypes = new ArrayList<>();
    private final ArrayList<Item> itemPool = new ArrayList<>();
    /**
     * The three monster kinds picked for this floor, and how many of each have been queued so far;
     * the counts drive monster power.
     */
    private final EventType[] monsterTypes = new EventType[3];
    private final int[] monsterCounts = new int[3];

    /**
     * Index last passed to isItemEnabled; resolveSelected resolves this event.
     */
    private int selectedIndex;
    /**
     * Power of the next boss to be queued, raised by 2 per boss: 8 and 10 for the first two, then
     * 12, 14 and so on.
     */
    private int nextBossDepth = 0;
    private EventRecyclerAdapter listener;

    public final Hero hero;
    public final EventResult eventResult;

    /**
     * Number of fight events (those canStrike accepts) in the visible list; fillEvents stops
     * revealing once it reaches 12.
     */
    private int pendingFights;
    /**
     * 0 until a boss dies, 1 after any boss, 2 after the Skeleton King dies without DARK_PRESENCE;
     * refreshEvents maps these to game over, normal win or golden win.
     */
    private int endState;

    private final Mission preview;

    /**
     * Order matters here. The item pool must be filled and shuffled before buildFloor takes
     * merchants from it, and the first fill and refresh run before any adapter is attached, so the
     * listener null checks in fillEvents and refreshEvents skip it here.
     */
    public Floor(HeroClass type) {
        Character data = GameData.getInstance().getCharacter(type);
        hero = super.createHero(type, data);
        // Experience bonus coins
        if(Feat.EXPERIENCE.isIn(hero.feats)){
            // Rank times 10, so a rank 3 character starts with 30 extra gold.
            hero.gold += data.rank*10;
        }

        bossKills.clear();

        // initialize item pool
        itemPool.clear();

        // The base items listed next are added only if the stored item list lacks them, so the
        // pool holds no duplicates of them.
        itemPool.addAll(GameData.getInstance().getItems());

        for(Item item : new Item[] {Item.WOODEN_SWORD, Item.WOODEN_SHIELD,Item.WOODEN_RING,
                Item.IRON_SWORD, Item.IRON_SHIELD, Item.IRON_BOOTS, Item.IRON_RING}){
            if(!itemPool.contains(item)){
                itemPool.add(item);
            }
        }
        // With the premium flag set, ten more items join the pool, again only if missing.
        if(G.premiumUnlocked){
            for(Item item : new Item[] {
                    Item.IRON_DAGGER_1, Item.IRON_SWORD_1, Item.IRON_SHIELD_1, Item.IRON_RING_1, Item.IRON_BOOTS_1,
                    Item.YGGDRASIL_DAGGER, Item.YGGDRASIL_SWORD,
                    Item.YGGDRASIL_STAFF, Item.YGGDRASIL_SHIELD, Item.YGGDRASIL_RING}){
                if(!itemPool.contains(item)){
                    itemPool.add(item);
                }
            }
        }
        // Shuffling once here fixes the order in which buildFloor and spawnAfterBoss hand items to
        // merchants.
        Collections.shuffle(itemPool);

        buildFloor();

        pendingFights = 0;
        endState = 0;
        fillEvents();
        refreshEvents(false);

        eventResult = new EventResult();
        preview = new Mission();
    }

    /**
     * Rolls 0..99 against cumulative thresholds, checked from yellow upward. With no feat the
     * bands are 0-4 yellow, 5-9 red, 10-14 blue, 15-19 green, 20-24 white, 25-44 copper, 45-54
     * silver and 55-59 golden, and rolls of 60-99 give NONE. GEM_SEEKER widens the crystal bands
     * (white ends at 30) and RICH widens the coin bands. HOLY_ONE does both, so golden ends at 72
     * and 28 rolls in 100 give nothing.
     */
    private Item randomCrystal(long perk){
        int blue=15;
        int white=25;
        int green=20;
        int red=10;
        int yellow=5;
        if(Feat.GEM_SEEKER.isIn(perk) || Feat.HOLY_ONE.isIn(perk)){
            blue=18;
            white=30;
            green=24;
            red=12;
            yellow=6;
        }
        int copper=20+white;
        int silver=10+copper;
        int golden=5+silver;
        if(Feat.RICH.isIn(perk) || Feat.HOLY_ONE.isIn(perk)){
            copper=24+white;
            silver=12+copper;
            golden=6+silver;
        }
        int value = (int)(Math.random()*100);
        if(value<yellow){
            return Item.YELLOW_CRYSTAL;
        }
        if(value<red){
            return Item.RED_CRYSTAL;
        }
        if(value< blue){
            return Item.BLUE_CRYSTAL;
        }
        if(value< green){
            return Item.GREEN_CRYSTAL;
        }
        if(value<white){
            return Item.WHITE_CRYSTAL;
        }
        if(value<copper){
            return Item.COPPER_COIN;
        }
        if(value<silver){
            return Item.SILVER_COIN;
        }
        if(value<golden){
            return Item.GOLDEN_COIN;
        }
        return Item.NONE;
    }

    /**
     * Boss reward. A roll of 0..99 below chance (5, 8 with LUCKY, 10 with HOLY_ONE) gives the
     * boss's own item, and any other roll gives a white crystal. Boss kinds not in the switch give
     * NONE on a successful roll.
     */
    private Item monsterDrop(EventType type, long perk){
        int chance=5;
        if(Feat.HOLY_ONE.isIn(perk)){
            chance=10;
        }else if(Feat.LUCKY.isIn(perk)) {
            chance=8;
        }
        if(random.nextInt(100)>=chance){
            return Item.WHITE_CRYSTAL;
        }
        switch (type){
            case WATER_KNIGHT:
                return Item.ICE_SWORD;
            case WIND_KNIGHT:
                return Item.THUNDER_SWORD;
            case FIRE_KNIGHT:
                return Item.FIRE_SWORD;
            case EARTH_KNIGHT:
                return Item.WHITE_SHIELD;
            case CAT_SITH:
                return Item.WIND_BOOTS;
            case WAILING_WALL:
                return Item.BLACK_SHIELD;
            case DEMON:
                return Item.SHADOW_DAGGER;
            case SKELETON_KING:
                return random.nextBoolean()?Item.SKULL_SWORD:Item.SKULL_SHIELD;
            case STEEL_CYCLOPS:
            {
                Item[] items=new Item[] {
                        Item.IRON_DAGGER_1, Item.IRON_SWORD_1, Item.IRON_SHIELD_1, Item.IRON_RING_1, Item.IRON_BOOTS_1
                };
                return items[random.nextInt(items.length)];
            }
        }
        return Item.NONE;
    }

    /**
     * Sets a veteran's reward in event.tier. Normally a roll below chance gives one of three holy
     * items, and any other roll gives STAR with amount 10. With DARK_PRESENCE the chance variable
     * is reused as a flag: a roll below 3 gives a holy item, otherwise the tier is NONE and amount
     * is left as it was.
     */
    private void assignEventReward(long perk, Event event){
        int chance=5;
        if(Feat.HOLY_ONE.isIn(perk)){
            chance=10;
        }else if(Feat.LUCKY.isIn(perk)){
            chance=8;
        }
        Item item=Item.NONE;
        int value=random.nextInt(100);
        Item[] items=new Item[] {
                Item.HOLY_SWORD, Item.HOLY_SHIELD, Item.RING_OF_GODDESS
        };
        if(Feat.DARK_PRESENCE.isIn(perk)){
            chance=(value <3)?1:0;
            if(chance>0){
                item=items[random.nextInt(items.length)];
            }
            event.tier=item;
            return;
        }
        if(value>=chance){
            event.tier=Item.STAR;
            event.amount=10;
            return;
        }
        item=items[random.nextInt(items.length)];
        event.tier=item;
    }

    /**
     * Uses a skill from the pager. triggerAbility handles skills with custom behaviour; when it
     * returns false, each of the skill's timed effects goes through applyEffect, and an effect
     * that applyEffect does not handle throws. Costs are refreshed afterwards because the hero's
     * stats may have changed.
     */
    private void applyAbility(Skill action){
        super.consumeSkill(hero, action);

        eventResult.reset();
        if(!triggerAbility(hero, action)) {
            for (TimedEffect effect : action.effects) {
                if (!super.applyEffect(hero, effect, eventResult)) {
                    throw new RuntimeException("effect not handled.");
                }
            }
        }
        refreshEvents(false);
        listener.refreshIfEnabled();
    }

    /**
     * Swaps the first skill equal by reference to old; if the hero lacks old, nothing changes.
     */
    private void replaceAbility(Skill old, Skill replace){
        int size = hero.skills.size();
        for(int i=0; i<size; ++i){
            if(hero.skills.get(i) == old){
                hero.skills.set(i, replace);
                break;
            }
        }
    }

    private void applyPerk(Feat perk){
        hero.feats = perk.addTo(hero.feats);
    }

    /**
     * Applies an event's reward to the hero and writes the shown change into result. value is only
     * read by STAR and COPPER_COIN; other items ignore it.
     */
    private void applyItem(Item item, int value, EventResult result){
        int level;
        switch (item){
            case NONE:
                break;
            case STAR:
                hero.stars += value;
                result.stars = value;
                break;
            case KEY:
                hero.keys += 1;
                break;
            case COPPER_COIN:
                // value is the event's amount, set in fillEvents.
                hero.gold += value;
                result.coins = value;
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
                // result.life is computed before life is set, so it holds the amount healed: 999 -
                // 120 = 879.
                result.life = 999-hero.life;
                hero.life = 999;
                if(Feat.HOLY_ONE.isIn(hero.feats)){
                    hero.maxLife=999;
                }
                break;
            case RING_OF_ATTACK:{
                // Integer tenth of current attack, so attack 37 gains 3 and attack below 10 gains
                // nothing.
                level = hero.attack / 10;
                hero.attack += level;
                if(hero.attack > hero.maxAttack){
                    hero.maxAttack = hero.attack;
                }
                result.attack = level;
                break;
            }
            case RING_OF_DEFENSE:{
                level = hero.defense / 10;
                hero.defense += level;
                if(hero.defense > hero.maxDefense){
                    hero.maxDefense = hero.defense;
                }
                result.defense = level;
                break;
            }
            case RING_OF_SPEED: {
                // The floor drops by 1 before the halving, then speed loses half rounded down and
                // is clamped to the new floor: speed 9 with minSpeed 3 gives minSpeed 2 and speed
                // 5. result.speed reports the halved amount even if the clamp trimmed it.
                hero.minSpeed -= 1;
                level = hero.speed/2;
                hero.speed -= level;
                if(hero.speed<hero.minSpeed){
                    hero.speed=hero.minSpeed;
                }
                result.speed = level;
                break;
            }
            default:
                Ability action = new Ability(item.bonus);
                // Forging adds 2 to each positive stat but takes 1 back from each when both are
                // positive. Attack 2 and defense 2 become 3 and 3, while attack 3 and defense 0
                // become 5 and 0.
                if(Feat.FORGING.isIn(hero.feats) && item.isForgeable()){
                    if(action.attack>0){
                        action.attack+=2;
                    }
                    if(action.defense>0) {
                        action.defense += 2;
                    }
                    if(action.attack>0&&action.defense>0) {
                        action.attack -= 1;
                        action.defense -= 1;
                    }
                }else if(Feat.HOLY_ONE.isIn(hero.feats) && action.life>0 && item.isEquipment()){
                    hero.maxLife+=action.life;
                    hero.life=hero.maxLife;
                }
                super.applyAbility(hero, action, result);
                break;
        }
        // Every applied item, NONE included, is passed to unlockItem.
        GameData.getInstance().unlockItem(item);
    }

    /**
     * Deducts what canPay checked, chosen by costType; it checks nothing itself.
     */
    private void payCost(Event event, EventResult result){
        switch(event.costType){
            case 0:
                break;
            case 1:
                hero.keys -= 1;
                break;
            case 2:
                hero.gold -= event.cost;
                break;
            case 3:
                hero.stars -= event.cost;
                break;
            case 4:
                hero.life -= event.cost;
                // A negative cost, set by LIFE_LEECH, heals instead: cost -4 adds 4 life and shows
                // it in result.life.
                if(event.cost<0){
                    result.life = -event.cost;
                }
                if(Feat.RAGE.isIn(hero.feats)){
                    // RAGE turns damage taken into attack via countBossSteps (20 damage gives 1,
                    // 42 gives 2), but attack is held at maxAttack.
                    int level = countBossSteps(event.cost);
                    hero.attack += level;
                    if(hero.maxAttack < hero.attack){
                        hero.attack = hero.maxAttack;
                    }
                    result.attack = level;
                }
                // HEAL restores full life after any life payment, so life costs only need to be
                // affordable.
                if(Feat.HEAL.isIn(hero.feats)){
                    hero.life = hero.maxLife;
                }
                break;
            case 5:
                break;
            default:
                throw new RuntimeException("invalid cost type : "+event.costType);
        }
    }

    /**
     * Grants one random bonus from the given class's pool, using a roll of 0..11. NOVICE upgrades
     * one of four stat skills with 3 rolls each, while the other classes split the roll between
     * skill upgrades and feats. The changes go to the floor's hero field, and classes not listed
     * get nothing. resolveSelected calls this when an APPRENTICE hero beats a veteran, passing the
     * veteran's class.
     */
    private void chooseStartingPerk(Hero hero, HeroClass type){
        int chance=random.nextInt(12);
        switch (type){
            case NOVICE:
                if(chance<3){
                    replaceAbility(Skill.LIFE_UP, Skill.MORE_LIFE_UP);
                }else if(chance<6){
                    replaceAbility(Skill.ATTACK_UP, Skill.MORE_ATTACK_UP);
                }else if(chance<9){
                    replaceAbility(Skill.DEFENSE_UP, Skill.MORE_DEFENSE_UP);
                }else{
                    replaceAbility(Skill.SPEED_UP, Skill.MORE_SPEED_UP);
                }
                break;
            case THIEF:
                if(chance<3){
                    replaceAbility(Skill.SPEED_UP, Skill.MORE_SPEED_UP);
                }else if(chance<6){
                    applyPerk(Feat.UNLOCK);
                }else if(chance<9){
                    applyPerk(Feat.DISARM_TRAP);
                }else{
                    applyPerk(Feat.STEAL);
                }
                break;
            case BARBARIAN:
                if(chance<4){
                    replaceAbility(Skill.LIFE_UP, Skill.MORE_LIFE_UP);
                }else if(chance<8){
                    applyPerk(Feat.GEM_SEEKER);
                }else{
                    applyPerk(Feat.RICH);
                }
                break;
            case BERSERKER:
                if(chance<4){
                    replaceAbility(Skill.ATTACK_UP, Skill.MORE_ATTACK_UP);
                }else if(chance<8){
                    applyPerk(Feat.LUCKY);
                }else{
                    applyPerk(Feat.RAGE);
                }
                break;
            case DRAGOON:
                if(chance<3){
                    replaceAbility(Skill.DEFENSE_UP, Skill.MORE_DEFENSE_UP);
                }else if(chance<6){
                    applyPerk(Feat.BURST_DOOR);
                }else if(chance<9){
                    applyPerk(Feat.BARGAIN);
                }else{
                    applyPerk(Feat.BLOCK);
                }
                break;
            case ASSASSIN:
                if(chance<4){
                    applyPerk(Feat.PURIFICATION);
                }else if(chance<8){
                    applyPerk(Feat.EVASION);
                }else{
                    applyPerk(Feat.LIFE_LEECH);
                }
                break;
            case CRUSADER:
                if(chance<6){
                    applyPerk(Feat.SHOPPING);
                }else{
                    applyPerk(Feat.FORGING);
                }
                break;
        }
    }

    /**
     * Scales a visible boss or skeleton to the hero each time costs are refreshed. Each knight's
     * stat is only ever raised (or, for speed, lowered) to match the hero and never moved back, so
     * it tracks the hero's growth. For example, an EARTH_KNIGHT facing a hero with 150 life gets
     * at least 300 life.
     */
    private void applyVeteranBonus(Hero hero, Event job){
        if(job.kind.isBoss()){
            switch (job.kind){
                case EARTH_KNIGHT:
                    if (hero.life * 2 > job.life) {
                        job.life = hero.life * 2;
                    }
                    break;
                case FIRE_KNIGHT:
                    if (hero.attack > job.attack) {
                        job.attack = hero.attack;
                    }
                    break;
                case WATER_KNIGHT:
                    if (hero.defense > job.defense) {
                        job.defense = hero.defense;
                    }
                    break;
                case WIND_KNIGHT:
                    // The WIND_KNIGHT's speed is kept at most 4 below the hero's and at least 1,
                    // so hero speed 6 gives 2 and hero speed 3 gives 1.
                    if (hero.speed - 4 < job.speed) {
                        job.speed = hero.speed - 4;
                    }
                    if (job.speed < 1) {
                        job.speed = 1;
                    }
                    break;
                case SKELETON_KING:
                    if(Feat.EXPERIENCE.isIn(hero.feats)){
                        job.life=999;
                        if (hero.attack > job.attack) {
                            job.attack = hero.attack;
                        }
                        if (hero.defense > job.defense) {
                            job.defense = hero.defense;
                        }
                        // Average of both speeds, rounded up: 7 and 10 give 9.
                        job.speed=(hero.speed+job.speed+1)/2;
                    }
                    break;
            }
            return;
        }
        // With EXPERIENCE, a SQULETON copies the hero's current attack, defense and speed
        // outright.
        if(EventType.SQULETON==job.kind && Feat.EXPERIENCE.isIn(hero.feats)){
            job.attack = hero.attack;
            job.defense = hero.defense;
            job.speed = hero.speed;
        }
    }

    /**
     * attack is true when the event just resolved was a fight; it ages visible bosses (priority,
     * later passed to bossBonus) and grows life-cost traps. stuck stays true only if no visible
     * event is payable and no skill is usable.
     */
    private void refreshEvents(boolean attack){
        boolean hasEnding=false;
        boolean noEnemies=true;
        boolean stuck=true;
        for(Event event : events) {
            if (canStrike(event.kind, hero.heroClass)) {
                if(event.kind.isBoss() && attack){
                    ++event.priority;
                }

                applyVeteranBonus(hero, event);

                // costType and cost are what canPay and payCost read: cost type 0
                // free, 1 one key, 2 coins, 3 stars, 4 life, 5 never payable. A fight's cost is
                // recomputed on every refresh.
                event.cost = calculateDamage(hero, event);
                event.costType = 4;

                // BLOCK zeroes small hits, and LIFE_LEECH then turns any zero-damage fight,
                // blocked or not, into a 4-life gain. With exp 5, a fight costing 8 becomes free
                // and, with both feats, heals 4.
                if(Feat.BLOCK.isIn(hero.feats) && (event.cost <= hero.exp+3)){
                    event.cost=0;
                }
                if(Feat.LIFE_LEECH.isIn(hero.feats) && event.cost==0) {
                    event.cost = -4;
                }
                noEnemies = false;
            } else if(EventType.DOOR == event.kind) {
                if (Feat.UNLOCK.isIn(hero.feats) || Feat.DARK_PRESENCE.isIn(hero.feats)){
                    event.costType = 0;
                } else if (Feat.BURST_DOOR.isIn(hero.feats) && hero.keys == 0) {
                    event.costType = 4;
                    // Forcing a door with no keys costs an eighth of current life, so 80 life
                    // costs 10.
                    event.cost = hero.life/8;
                } else {
                    event.costType = 1;
                }
            } else if(EventType.TRAP == event.kind) {
                if (Feat.EVASION.isIn(hero.feats) || Feat.DARK_PRESENCE.isIn(hero.feats)){
                    event.costType = 0;
                } else if (Feat.DISARM_TRAP.isIn(hero.feats) && hero.keys >0) {
                    event.costType = 1;
                } else {
                    event.costType = 4;
                }
                // A life-cost trap's cost is not reset between refreshes, so it grows by 4 for
                // each fight resolved while it is visible. A ring trap built with cost 0 costs 8
                // after two fights.
                if(4==event.costType && attack) {
                    event.cost += 4;
                }
            } else if(EventType.MERCHANT==event.kind) {
                event.costType = 2;
                // The merchant price is recomputed from the item price each time, so STEAL's +4
                // and BARGAIN's cut never stack across refreshes; with BARGAIN, price 25 sells for
                // 22.
                event.cost = event.tier.price;
                if (Feat.DARK_PRESENCE.isIn(hero.feats)){
                    event.costType = 0;
                } else if(Feat.STEAL.isIn(hero.feats)){
                    event.cost+=4;
                    // With STEAL, a merchant the hero cannot afford can be robbed for one key
                    // instead.
                    if(hero.gold < event.cost && hero.keys >0){
                        event.costType = 1;
                        event.cost = 1;
                    }
                }else if(Feat.BARGAIN.isIn(hero.feats)){
                    event.cost = event.cost*9/10;
                }
            } else {
                if(event.kind.isEnding()){
                    hasEnding=true;
                }
            }

            if(canPay(event)){
                stuck = false;
            }
        }

        // an ending event is already in the list
        if(hasEnding){
            return;
        }
        // A usable skill also means the hero is not stuck, since using it may change the costs.
        for(Skill action : hero.skills){
            if(isSkillUsable(hero, action)){
                stuck = false;
                break;
            }
        }

        // The run also ends when no fights are left, and endState decides whether that reads as a
        // loss or a win. The ending goes to position 0 and costs nothing, so it is always payable.
        if(stuck || noEnemies){
            EventType type;
            switch(endState){
                case 0:
                    type = EventType.GAME_OVER;
                    break;
                case 1:
                    type = EventType.WIN_NORMAL;
                    break;
                case 2:
                    type = EventType.WIN_GOLDEN;
                    break;
                default:
                    return;
            }
            Event event = Event.begin(type)
                    .withCost(0, 0)
                    .build();
            events.add(0, event);
            if(listener!=null){
                listener.insertItem(0);
            }
        }
    }

    /**
     * Fight events are every enemy, plus veterans for a SKELETON_KING hero. pendingFights, costs
     * and boss bookkeeping all use this test.
     */
    private boolean canStrike(EventType type, HeroClass job){
        return type.isEnemy() ||
                (HeroClass.SKELETON_KING == job && EventType.VETERAN == type);
    }

    private boolean canPay(Event event){
        switch(event.costType){
            case 0:
                return true;
            case 1:
                return hero.keys > 0;
            case 2:
                // a speed item is only sold while speed can still go down
                return hero.gold >= event.cost && !(event.tier.isSpeedItem() && hero.minSpeed>=hero.speed && EventType.MERCHANT==event.kind);
            case 3:
                return hero.stars >= event.cost;
            case 4:
                // The comparison is strictly greater: a hero with 10 life cannot pay a 10-life
                // cost, so a payment never drops life to 0 or below.
                return hero.life > event.cost;
            case 5:
                return false;
            default:
                throw new RuntimeException("invalid cost type : "+event.costType);
        }
    }

    /**
     * Returns true when the skill's behaviour is fully handled here and its timed effects must be
     * skipped, and false when applyAbility should apply them.
     */
    private boolean triggerAbility(Hero hero, Skill action){
        switch (action){
            case WAR_CRY:
            {
                // WAR_CRY splits 99 damage by the number of visible events, so 9 events take 11
                // each; enemies keep at least 1 life and merchants leave the list. Walking
                // backward keeps the indexes reported to listener valid while removing.
                int offset = 99/events.size();
                for(int i=events.size()-1; i>=0; --i){
                    Event event = events.get(i);
                    if(event.kind.isEnemy() && event.life>1){
                        event.life -= offset;
                        if(event.life<1){
                            event.life=1;
                        }
                        listener.changeItem(i);
                    }else if(event.kind == EventType.MERCHANT){
                        events.remove(i);
                        listener.itemRemoved(i);
                    }
                }
                break;
            }
            case TWO_HAND_HOLD:
                // Returning false after removing the skill lets its effects apply this once; it
                // cannot be used again.
                hero.skills.remove(Skill.TWO_HAND_HOLD);
                return false;
            case FRENZY:
            {
                int level = hero.time/hero.speed;
                // One attack for every strike the hero's speed fits in the frenzy.
                super.applyEffect(hero, new TimedEffect(514, level, 0), eventResult);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Builds the upcoming queue: 78 monsters in order, then merchants, doors, ring traps and
     * veterans inserted at random points, and finally the first two bosses. Merchants take items
     * from the shuffled pool, up to 6 and fewer if it runs out.
     */
    private void buildFloor() {
        events.clear();
        upcomingEvents.clear();

        pickMonsters();

        for(int i=0; i<6; ++i) {
            if(itemPool.isEmpty()){
                break;
            }
            Item item = itemPool.remove(0);
            Event event = Event.begin(EventType.MERCHANT)
                    .withCost(2, item.price)
                    .withTier(item)
                    .build();
            // (int)(Math.random() * size) is in 0..size-1, so these inserts land before the last
            // queued event, never after it.
            upcomingEvents.add((int) (Math.random() * upcomingEvents.size()), event);
        }

        // 3 to 5 doors, each holding a random weapon behind one key.
        int doors = random.nextInt(3) + 3;
        for(int i=0; i<doors; ++i) {
            Event door = Event.begin(EventType.DOOR)
                    .withTier(randomWeapon())
                    .withCost(1, 1)
                    .build();
            upcomingEvents.add((int) (Math.random() * upcomingEvents.size()), door);
        }

        // spawn functional objects
        Item[] items = new Item[] {
                Item.RING_OF_LIFE, Item.RING_OF_ATTACK, Item.RING_OF_DEFENSE, Item.RING_OF_SPEED,
        };
        int chance=5;
        if(Feat.HOLY_ONE.isIn(hero.feats)){
            chance=10;
        }
        for(Item item : items){
            // Each of the four rings independently spawns as a life-cost trap, at 5% each or 10%
            // with HOLY_ONE.
            if(random.nextInt(100) < chance){
                Event event = Event.begin(EventType.TRAP)
                        .withTier(item)
                        .withCost(4, 0)
                        .build();
                upcomingEvents.add((int) (Math.random() * upcomingEvents.size()), event);
            }
        }

        if(!Feat.HOLY_ONE.isIn(hero.feats)){
            chance=5;
        }else{
            chance=10;
        }

        for(Veteran veteran : GameData.getInstance().getVeterans()) {
            // Each stored veteran that is not special joins with the same chance, copying its
            // stats from the stored veteran.
            if(random.nextInt(100) < chance && !veteran.kind.isSpecial()){
                Event event = Event.beginWith(EventType.VETERAN, veteran.kind)
                        .withCost(0, 0)
                        .build();
                event.copyFrom(veteran);
                int idx = random.nextInt(upcomingEvents.size());
                upcomingEvents.add(idx, event);
            }
        }

        // Must run last, because the boss positions are derived from the queue size after
        // everything above is in it.
        spawnBossQueue();
    }

    /**
     * Picks three distinct monster kinds from the shuffled list (seven kinds, eight with
     * BLACK_SLIME unlocked), resets their counts and queues 78 of them, 26 per kind.
     */
    private void pickMonsters() {
        ArrayList<EventType> types = new ArrayList<>();
        types.add(EventType.PUMPKIN);
        types.add(EventType.WEREWOLF);
        types.add(EventType.YETI);
        types.add(EventType.GRIFFON);
        types.add(EventType.SLIME);
        types.add(EventType.SKELETON);
        types.add(EventType.CYCLOPS);
        if(GameData.getInstance().isUnlocked(GiantRace.BLACK_SLIME)){
            types.add(EventType.BLACK_SLIME);
        }
        Collections.shuffle(types);

        for(int i=0; i<3; ++i) {
            monsterTypes[i] = types.remove(0);
            monsterCounts[i] = 0;
        }

        addMonsterEvents(78);
    }

    /**
     * Appends the next stretch after a boss dies: one merchant (two with SHOPPING), 6 monsters (2
     * per kind, continuing their power climb), then the next boss. Because it appends, these come
     * after everything already queued.
     */
    private void spawnAfterBoss() {
        int merchantCount=Feat.SHOPPING.isIn(hero.feats)?2:1;
        for(int i=0; i< merchantCount; ++i) {
            if(itemPool.isEmpty()){
                break;
            }
            Item item = itemPool.remove(0);
            Event event = Event.begin(EventType.MERCHANT)
                    .withCost(2, item.price)
                    .withTier(item)
                    .build();
            upcomingEvents.add(event);
        }

        addMonsterEvents(6);

        if (!bossTypes.isEmpty()) {
            // Each later boss takes the next power in the 2-step climb.
            Event event = Event.begin(bossTypes.remove(0))
                    .withPower(nextBossDepth)
                    .withDefaults()
                    .build();
            upcomingEvents.add(event);
            nextBossDepth += 2;

            // The SKELETON_KING, always last in bossTypes, brings a companion queued right after
            // it, at power 1 to 20. That is a SKELETON_FIGHTER with a random sword when it is
            // unlocked and a coin flip allows, otherwise a SQULETON with a random ring.
            if(EventType.SKELETON_KING==event.kind){
                Event.Builder builder;
                Item item;
                if(GameData.getInstance().isUnlocked(GiantRace.SKELETON_FIGHTER) && random.nextBoolean()){
                    builder=Event.begin(EventType.SKELETON_FIGHTER)
                            .withPower(random.nextInt(20)+1);
                    item=randomSword();
                }else{
                    builder=Event.begin(EventType.SQULETON)
                            .withPower(random.nextInt(20)+1);
                    item=randomRing();
                }
                Event e2 = builder
                        .withTier(item)
                        .withDefaults()
                        .build();
                upcomingEvents.add(e2);
            }
        }
    }

    /**
     * Shuffles the regular bosses and appends SKELETON_KING so it is always the last boss. Only
     * the first two are placed now, at powers 8 and 10; spawnAfterBoss releases the rest one per
     * boss kill.
     */
    private void spawnBossQueue() {
        bossTypes.clear();
        bossTypes.add(EventType.EARTH_KNIGHT);
        bossTypes.add(EventType.FIRE_KNIGHT);
        bossTypes.add(EventType.WATER_KNIGHT);
        bossTypes.add(EventType.WIND_KNIGHT);
        bossTypes.add(EventType.CAT_SITH);
        bossTypes.add(EventType.WAILING_WALL);
        bossTypes.add(EventType.DEMON);
        if(GameData.getInstance().isUnlocked(GiantRace.STEEL_CYCLOPS)){
            bossTypes.add(EventType.STEEL_CYCLOPS);
        }
        Collections.shuffle(bossTypes);
        bossTypes.add(EventType.SKELETON_KING);

        nextBossDepth = 8;
        for(int i=0; i<2; ++i){
            Event event = Event.begin(bossTypes.remove(0))
                    .withPower(nextBossDepth)
                    .withDefaults()
                    .build();
            // interval is a quarter of the queue, so boss i lands in quarter i+2. With 100 events
            // interval is 25, so the first boss goes at 50..74 and the second at 75..99.
            int interval = upcomingEvents.size()/4;
            upcomingEvents.add((int)(Math.random()*(interval)) + interval*(i+2), event);
            nextBossDepth += 2;
        }
    }

    /**
     * Drops every door from the visible list and from the queue. Both loops walk backward so
     * removals do not skip entries.
     */
    private void removeDoors(){
        for(int i=events.size()-1; i>=0; --i){
            Event event = events.get(i);
            if(EventType.DOOR==event.kind){
                events.remove(i);
                listener.itemRemoved(i);
            }
        }
        for(int i=upcomingEvents.size()-1; i>=0; --i){
            Event event = upcomingEvents.get(i);
            if(EventType.DOOR==event.kind){
                upcomingEvents.remove(i);
            }
        }
    }

    /**
     * Moves events from the queue head to the visible list until 12 fights are visible or the
     * queue is empty. Non-fight events do not count, so more than 12 events can show. Rewards are
     * rolled here, at reveal time, from the hero's feats at that moment; the method returns how
     * many events were added.
     */
    private int fillEvents(){
        int added = 0;
        while(12 > pendingFights && !upcomingEvents.isEmpty()){
            Event event = upcomingEvents.remove(0);

            if(event.kind.isMonster()){
                // SQULETON and SKELETON_FIGHTER keep the item given when spawnAfterBoss created
                // them.
                if(EventType.SQULETON != event.kind && EventType.SKELETON_FIGHTER != event.kind){
                    // Every coin drop is stored as COPPER_COIN with the coin count in amount: copper
                    // 4..6, silver 8..12, golden 16..24. applyItem then adds that many coins.
                    Item item = randomCrystal(hero.feats);
                    if(Item.COPPER_COIN.equals(item)){
                        event.amount = random.nextInt(3)+4;
                        item = Item.COPPER_COIN;
                    }else if(Item.SILVER_COIN.equals(item)){
                        event.amount = random.nextInt(5)+8;
                        item = Item.COPPER_COIN;
                    }else if(Item.GOLDEN_COIN.equals(item)){
                        event.amount = random.nextInt(9)+16;
                        item = Item.COPPER_COIN;
                    }
                    event.tier = item;
                }
            }else if(event.kind.isBoss()){
                event.tier = monsterDrop(event.kind, hero.feats);
            }else if(EventType.VETERAN == event.kind){
                assignEventReward(hero.feats, event);
            }

            if(canStrike(event.kind, hero.heroClass)){
                ++pendingFights;
            }
            events.add(event);

            if(listener!=null){
                listener.insertItem(events.size()-1);
            }
            ++added;

        }

        return added;
    }

    /**
     * Weighted pick out of 31: each mithril item 1; great sword, wind dagger, tower shield and
     * wooden staff 2 each; wooden dagger, sword and shield 4 each; and the wooden ring the
     * remaining 6.
     */
    private Item randomWeapon() {
        int random = this.random.nextInt(31);
        if(random < 1) {
            return Item.MITHRIL_DAGGER;
        } else if(random < 2) {
            return Item.MITHRIL_SWORD;
        } else if(random < 3) {
            return Item.MITHRIL_STAFF;
        } else if(random < 4) {
            return Item.MITHRIL_SHIELD;
        } else if(random < 5) {
            return Item.MITHRIL_BOOTS;
        } else if(random < 7) {
            return Item.GREAT_SWORD;
        } else if(random < 9) {
            return Item.WIND_DAGGER;
        } else if(random < 11) {
            return Item.TOWER_SHIELD;
        } else if(random < 15) {
            return Item.WOODEN_DAGGER;
        } else if(random < 19) {
            return Item.WOODEN_SWORD;
        } else if(random < 21) {
            return Item.WOODEN_STAFF;
        } else if(random < 25) {
            return Item.WOODEN_SHIELD;
        } else {
            return Item.WOODEN_RING;
        }
    }

    /**
     * Queues amount monsters spread evenly over the three slots in shuffled order. Power is the
     * slot's running count divided into waves, capped at 20: slot 0 (wave 2) gives powers
     * 1,1,2,2,3 and so on, while slot 2 (wave 4) gives four of each. Counts are only reset in
     * pickMonsters, so monsters added after a boss continue the climb.
     */
    private void addMonsterEvents(int amount) {
        ArrayList<Integer> list = new ArrayList<>();
        for(int i=0; i<amount; ++i) {
            list.add(i % 3);
        }
        Collections.shuffle(list);

        for(int index : list) {
            ++monsterCounts[index];

            int value = ((monsterCounts[index]-1) / WAVE_SIZES[index] + 1);

            if(value > 20){
                value = 20;
            }
            Event event = Event.begin(monsterTypes[index])
                    .withPower(value)
                    .withDefaults()
                    .build();

            upcomingEvents.add(event);
        }
    }

    /**
     * Counts how many thresholds the value passes, with the gaps growing by 2: 20, then 42 (+22),
     * then 66 (+24). A value below 20, including a negative life-leech cost, gives 0.
     */
    private int countBossSteps(int steps) {
        int boss = steps-20;
        int count = 0;
        int bonus = 20;
        while(boss>=0){
            ++count;
            bonus += 2;
            boss -= bonus;
        }

        return count;
    }

    /**
     * Out of 100: skull 2, white 3, black 5, then wooden, yellow, red, blue and green 10 each, and
     * iron the remaining 40.
     */
    private Item randomRing(){
        int item = random.nextInt(100);
        if(item<2) {
            return Item.SKULL_RING;
        }
        if(item<5) {
            return Item.WHITE_RING;
        }
        if(item< 10){
            return Item.BLACK_RING;
        }
        if(item< 20){
            return Item.WOODEN_RING;
        }
        if(item<30){
            return Item.YELLOW_RING;
        }
        if(item<40){
            return Item.RED_RING;
        }
        if(item<50){
            return Item.BLUE_RING;
        }
        if(item<60){
            return Item.GREEN_RING;
        }
        return Item.IRON_RING;
    }

    /**
     * Out of 100: skull sword 2, shadow dagger 3, mithril sword 5, great sword 20, iron dagger 30
     * and wooden sword 40.
     */
    private Item randomSword(){
        int item = random.nextInt(100);
        if(item<2) {
            return Item.SKULL_SWORD;
        }
        if(item<5) {
            return Item.SHADOW_DAGGER;
        }
        if(item< 10){
            return Item.MITHRIL_SWORD;
        }
        if(item< 30){
            return Item.GREAT_SWORD;
        }
        if(item< 60){
            return Item.IRON_DAGGER;
        }
        return Item.WOODEN_SWORD;
    }

    @Override
    public int getCount() {
        return hero.skills.size();
    }

    @Override
    public Skill getPage(int index) {
        return hero.skills.get(index);
    }

    /**
     * Must be called before useAbility or resolveSelected, which report to the adapter without a
     * null check.
     */
    @Override
    public void attachAdapter(EventRecyclerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public int getPageBackground(int index){
        return hero.heroClass.getListBackgroundRes();
    }
    /**
     * Resolves the event at selectedIndex: it removes the event, pays its cost, applies its reward
     * and feat bonuses, records fight and boss results, refills the list and refreshes costs.
     * Returns -2 after a win event, -3 after game over, and otherwise the number of newly revealed
     * events.
     */
    public int resolveSelected() {
        Event event = events.get(selectedIndex);
        events.remove(selectedIndex);
        listener.itemRemoved(selectedIndex);

        eventResult.reset();

        payCost(event, eventResult);
        applyItem(event.tier, event.amount, eventResult);
        // DARK_PRESENCE grants 10 souls per enemy or veteran and hides the coin change from the
        // result; the gold itself was already added by applyItem.
        if(Feat.DARK_PRESENCE.isIn(hero.feats)) {
            if(canStrike(event.kind, HeroClass.SKELETON_KING)){
                hero.souls += 10;
            }
            eventResult.coins=0;
        }else if(Feat.HOLY_ONE.isIn(hero.feats)) {
            if(event.kind.isEnemy()) {
                hero.stars += 10;
                eventResult.stars=10;
            }
        }else if(Feat.EXPERIENCE.isIn(hero.feats) && event.kind.isMonster()){
            applyPower(hero, event.power, eventResult);
        }
        if(canStrike(event.kind, hero.heroClass)) {
            // Keeps pendingFights equal to the visible fight count, so fillEvents can reveal a
            // replacement.
            --pendingFights;
            if(event.kind.isEnemy()){
                // Each enemy kill, but not a veteran kill, is stored as a placement with its kind
                // and power.
                GameData.getInstance().addPlacement(new Placement(event.kind, event.power));
            }
        }
        if(Feat.APPRENTICE.isIn(hero.feats) && EventType.VETERAN==event.kind){
            chooseStartingPerk(hero, event.job);
        }
        if(event.kind.isBoss()) {
            // Any boss kill upgrades a loss to a normal win; the Skeleton King then sets the
            // golden win, except with DARK_PRESENCE.
            if(endState == 0){
                endState = 1;
            }
            // priority was raised by one for each fight resolved while this boss was visible;
            // bossBonus turns it into the level stored in bossKills, and a level of 0 is not
            // recorded.
            int level = bossBonus(event.priority);
            if(level>0) {
                bossKills.add(new BossKill(event.kind, level, event.priority));
            }
            if(EventType.SKELETON_KING == event.kind){
                if(!Feat.DARK_PRESENCE.isIn(hero.feats)){
                    endState=2;
                }
            }else {
                // Only non-final bosses release the next stretch of the queue.
                spawnAfterBoss();
            }
        }

        // Doors are cleared once none can be opened: the hero has no keys and no feat that opens
        // doors without one.
        if(hero.keys==0&&!Feat.DARK_PRESENCE.isIn(hero.feats)
                &&!Feat.UNLOCK.isIn(hero.feats)&&!Feat.BURST_DOOR.isIn(hero.feats)) {
            removeDoors();
        }

        int amount = fillEvents();

        Character data = GameData.getInstance().getCharacter(hero.heroClass);
        // A win saves exp, raises strength by the summed boss kill levels and records the score. A
        // golden win also unlocks the SKELETON_KING class and marks the character.
        if(EventType.WIN_NORMAL == event.kind || EventType.WIN_GOLDEN == event.kind) {
            data.setExp(hero.exp);
            int level = 0;
            for(BossKill segment : bossKills) {
                level += segment.level;
            }
            data.raiseStr(level);
            GameData.getInstance().addScore(new ScoreHero(hero, level));
            if(EventType.WIN_GOLDEN == event.kind){
                GameData.getInstance().getCharacter(HeroClass.SKELETON_KING).unlock();
                if(Feat.EXPERIENCE.isIn(hero.feats)){
                    data.unlockColosseum();
                }
                data.markGoldenWin();
            }
            return -2;
        } else if(EventType.GAME_OVER == event.kind) {
            data.setExp(hero.exp);
            return -3;
        } else {
            // Passes whether a fight was resolved, so bosses age and life-cost traps grow only
            // after fights.
            refreshEvents(canStrike(event.kind, hero.heroClass));
        }
        return amount;
    }

    @Override
    public boolean isPageEnabled(int index) {
        return canUseAbility(index);
    }

    @Override
    public Event getEvent(int index) {
        return events.get(index);
    }

    @Override
    public boolean isItemEnabled(int index) {
        // Records index as the selection that resolveSelected will act on, so the adapter must
        // query an event before resolving it.
        selectedIndex = index;
        return canPay(events.get(index));
    }

    public boolean canUseAbility(int index) {
        // index must be non-negative; only the upper bound is checked here.
        return index < hero.skills.size() && super.isSkillUsable(hero, hero.skills.get(index));
    }

    public void useAbility(int index) {
        if(index < hero.skills.size()) {
            applyAbility(hero.skills.get(index));
        }
    }

    /**
     * Fills the single shared Mission, so each call overwrites the previous preview. hidden is set
     * for non-basic equipment the player does not own yet. Coin previews show 1, 2 or 4 by tier
     * rather than the event's amount, and since fillEvents stores every coin drop as COPPER_COIN,
     * those show 1.
     */
    public Mission previewEvent(int index) {
        Event event = events.get(index);

        preview.reset();
        preview.icon = event.getIcon();
        preview.type = event.kind;
        preview.exp = event.kind.isMonster()?calculatePower(hero, event.power):0;
        if(Item.NONE != event.tier) {
            preview.tier = event.tier;
            preview.hidden = event.tier.isEquipment() && ((!event.tier.isBasic()) && !GameData.getInstance().hasItem(event.tier));
            if(Item.KEY == event.tier) {
                preview.keys = 1;
            } else if(Item.COPPER_COIN == event.tier) {
                preview.coins = 1;
            } else if(Item.SILVER_COIN == event.tier) {
                preview.coins = 2;
            } else if(Item.GOLDEN_COIN == event.tier) {
                preview.coins = 4;
            } else if(Item.STAR == event.tier) {
                preview.stars = 1;
            }
        }

        return preview;
    }
}
