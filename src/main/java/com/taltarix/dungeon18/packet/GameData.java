/*
 * Holds the process-wide persistent game state. The single instance registers ten DataStore
 * objects with RegistryImpl in its constructor, then fills in default heroes and giant stages;
 * HeroStore.load later clears and refills the heroes. Its methods are lookups and updates over the
 * stores' lists: heroes by HeroClass, stages by GiantRace, items, sorted score and placement
 * records, veterans, dismissed hints, and the profile's name, seed and peer names. checkUnlocks
 * turns placement and item counts, and G.premiumUnlocked, into hero unlocks. Getters hand back the
 * stores' own lists, so changes made through them change the stored state.
 */
package com.taltarix.dungeon18.packet;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.battle.Help;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.Placement;
import com.taltarix.dungeon18.struct.ScoreHero;
import com.taltarix.dungeon18.struct.Stage;
import com.taltarix.dungeon18.struct.Veteran;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class GameData extends RegistryImpl {

	/**
	 * Built when the class initializes; while the constructor runs, getInstance still returns
	 * null, so no store may call it before construction ends.
	 */
	private static GameData instance = new GameData();

	public static GameData getInstance() {
		return instance;
	}

	/**
	 * Unlocks each stored Character whose job equals the given class.
	 */
	public void unlockHeroClass(HeroClass job) {
		for (Character hero : heroStore.heroes) {
			if (hero.job == job) {
				hero.unlock();
			}
		}
	}

	private final ItemStore itemStore;
	private final RecordListPacket placementStore;
	private final ScoreRankPacket scoreStore;
	private final ProfilePacket settings;

	private final HeroStore heroStore;
	private final VeteranListPacket veteranStore;
	private final HintStore hintStore;
	private final EntryListPacket giantStore;

	/**
	 * Each store is registered with RegistryImpl before initDefaults fills the hero and giant
	 * lists.
	 */
	private GameData() {
		register(new StatsLoader());
		register(itemStore = new ItemStore());
		register(placementStore = new RecordListPacket());
		register(scoreStore = new ScoreRankPacket());
		register(new MarkerPacket());
		register(settings = new ProfilePacket());
		register(heroStore = new HeroStore());
		register(veteranStore = new VeteranListPacket());
		register(hintStore = new HintStore());
		register(giantStore = new EntryListPacket());

		initDefaults();
	}

	private void initDefaults() {
		// Rebuilds the hero list with one Character per HeroClass in enum order, so getCharacter
		// can find every class.
		heroStore.heroes.clear();

		for (HeroClass job : HeroClass.values()) {
			heroStore.heroes.add(new Character(job));
		}

		getCharacter(HeroClass.NOVICE).unlock();
		getCharacter(HeroClass.BARBARIAN).unlock();
		getCharacter(HeroClass.BERSERKER).unlock();
		getCharacter(HeroClass.DRAGOON).unlock();
		getCharacter(HeroClass.THIEF).unlock();

		// These four knights start at 3, the cap StatsLoader checks before incrementing these
		// fields, so its flag bits can't raise them further.
		getCharacter(HeroClass.EARTH_KNIGHT).gold = 3;
		getCharacter(HeroClass.FIRE_KNIGHT).rank = 3;
		getCharacter(HeroClass.WATER_KNIGHT).fatigue = 3;
		getCharacter(HeroClass.WIND_KNIGHT).score = 3;

		//set giants
		giantStore.entries.clear();

		for (GiantRace giant : GiantRace.values()) {
			giantStore.entries.add(new Stage(giant));
		}

		//set cleared giants
		Random rng = new Random();

		getStage(rng.nextBoolean() ? GiantRace.BLACK_SLIME : GiantRace.RED_SLIME).markCleared();
		getStage(GiantRace.SKELETON_FIGHTER).markCleared();

		GiantRace[] firstChoices = {
				GiantRace.GREEN_PUMPKIN,
				GiantRace.BLOODY_WEREWOLF,
				GiantRace.BLUE_YETI,
				GiantRace.THUNDER_BIRD
		};

		getStage(firstChoices[rng.nextInt(firstChoices.length)]).markCleared();

		GiantRace[] secondChoices = {
				GiantRace.STEEL_CYCLOPS,
				GiantRace.STONE_FACE,
				GiantRace.BLACK_MIMIC
		};

		getStage(secondChoices[rng.nextInt(secondChoices.length)]).markCleared();
	}

	public int lowerFallenRank(int index) {
		// The pre-decrement returns the new rank, e.g. a fallen veteran at rank 3 becomes 2 and 2
		// is returned; an out-of-range index throws from ArrayList.get.
		return --veteranStore.fallenVeterans.get(index).rank;
	}

	public Stage getStage(GiantRace floor) {
		for (Stage entry : giantStore.entries) {
			if (entry.floor == floor) {
				return entry;
			}
		}

		// Reached only when no stage has that race, which initDefaults prevents by adding one
		// Stage per GiantRace.
		throw new RuntimeException("invalid giant race : " + floor);
	}

	public ArrayList<HeroClass> getHeroClasses(boolean colosseum) {
		ArrayList<HeroClass> list = new ArrayList<>();

		for (Character character : heroStore.heroes) {
			if (character.isUnlocked(colosseum)) {
				list.add(character.job);
			}
		}

		return list;
	}

	public void setVeteran(int index, Veteran veteran) {
		// An index at or past the end appends rather than failing, e.g. index 7 on a list of 3
		// adds a fourth entry. After sorting, the veteran may sit at a different index from the
		// one passed.
		if (index < veteranStore.veterans.size()) {
			veteranStore.veterans.set(index, veteran);
		} else {
			veteranStore.veterans.add(veteran);
		}

		Collections.sort(veteranStore.veterans);
	}

	public void setSeed(long seed) {
		settings.seed = seed;
	}

	public void unlockColosseum(HeroClass job) {
		for (Character character : heroStore.heroes) {
			if (character.job == job) {
				character.unlockColosseum();
			}
		}
	}

	public void setPlayerName(String name) {
		settings.name = name;
	}

	public boolean isHelpDismissed(Help hint) {
		return hintStore.hints.contains(hint);
	}

	public boolean unlockItem(Item item) {
		// Adds only collectible, non-excluded items not yet held, and re-sorts so getItems stays
		// ordered; the return value tells whether anything was added.
		if (item.isCollectible() && !item.isExcluded() && !itemStore.items.contains(item)) {
			itemStore.items.add(item);

			Collections.sort(itemStore.items);

			return true;
		}

		return false;
	}

	public boolean addScore(ScoreHero entry) {
		if (!scoreStore.heroes.contains(entry)) {
			scoreStore.heroes.add(entry);

			Collections.sort(scoreStore.heroes);

			// Caps the table at 20. With 20 already held, adding a new entry gives 21, and
			// whichever entry sorts into index 20 is removed, which may be the new entry itself.
			if (scoreStore.heroes.size() > 20) {
				scoreStore.heroes.remove(20);
			}

			return true;
		}

		return false;
	}

	public boolean addPlacement(Placement placement) {
		if (!placementStore.records.contains(placement)) {
			placementStore.records.add(placement);

			Collections.sort(placementStore.records);

			return true;
		}

		return false;
	}

	public Character getCharacter(HeroClass job) {
		for (Character hero : heroStore.heroes) {
			if (hero.job == job) {
				return hero;
			}
		}

		throw new RuntimeException("invalid hero class : " + job);
	}

	public void setPeerName(long seed, String name) {
		settings.dictionary.put(seed, name);
	}

	public String getPeerName(long seed) {
		// "" is passed as the fallback for a seed with no stored name.
		return settings.dictionary.get(seed, "");
	}

	/**
	 * The thresholds count Placement records (180) and collected items (30). Premium also unlocks
	 * the colosseum for the fire and water knights.
	 */
	public void checkUnlocks() {
		if (getPlacementCount() >= 180) {
			unlockHeroClass(HeroClass.ASSASSIN);
		}

		if (getItemCount() >= 30) {
			unlockHeroClass(HeroClass.CRUSADER);
		}

		if (G.premiumUnlocked) {
			unlockHeroClass(HeroClass.FAIRY);
			unlockColosseum(HeroClass.FIRE_KNIGHT);
			unlockColosseum(HeroClass.WATER_KNIGHT);
		}
	}

	public void dismissHelp(Help hint) {
		if (!hintStore.hints.contains(hint)) {
			hintStore.hints.add(hint);
		}
	}

	/**
	 * Unlocked means at least one star; a race with no stage counts as locked instead of throwing
	 * as getStage does.
	 */
	public boolean isUnlocked(GiantRace floor) {
		for (Stage entry : giantStore.entries) {
			if (entry.floor == floor) {
				return (entry.stars > 0);
			}
		}

		return false;
	}

	public boolean hasItem(Item item) {
		return itemStore.items.contains(item);
	}

	public ArrayList<HeroClass> getRankHeroClasses() {
		ArrayList<HeroClass> list = new ArrayList<>();

		for (Character character : heroStore.heroes) {
			list.add(character.job);
		}

		return list;
	}

	public ArrayList<HeroClass> getSoulHeroClasses() {
		ArrayList<HeroClass> list = new ArrayList<>();

		for (Character character : heroStore.heroes) {
			// A hero counts once it holds at least one item; hasSoulMaster applies the same test
			// and stops at the first match.
			if (!character.items.isEmpty()) {
				list.add(character.job);
			}
		}

		return list;
	}

	public boolean hasSoulMaster() {
		for (Character character : heroStore.heroes) {
			if (!character.items.isEmpty()) {
				return true;
			}
		}

		return false;
	}

	public ArrayList<GiantRace> getPreviewFloors() {
		ArrayList<GiantRace> list = new ArrayList<>();

		for (Stage entry : giantStore.entries) {
			if (entry.isCleared()) {
				list.add(entry.floor);
			}
		}

		return list;
	}

	public ArrayList<GiantRace> getProfileFloors() {
		ArrayList<GiantRace> list = new ArrayList<>();

		for (Stage entry : giantStore.entries) {
			list.add(entry.floor);
		}

		return list;
	}

	/**
	 * Returns the store's own list, so callers that change it change what ItemStore.save writes.
	 */
	public ArrayList<Item> getItems() {
		return itemStore.items;
	}

	public int getItemCount() {
		return itemStore.items.size();
	}

	public ArrayList<Placement> getPlacements() {
		return placementStore.records;
	}

	/**
	 * Counts Placement records from placementStore, not the entries of hintStore.
	 */
	public int getPlacementCount() {
		return placementStore.records.size();
	}

	public ArrayList<ScoreHero> getHeroes() {
		return scoreStore.heroes;
	}

	public int getScoreCount() {
		return scoreStore.heroes.size();
	}

	public ArrayList<Veteran> getVeterans() {
		return veteranStore.veterans;
	}

	public ArrayList<Veteran> getFallenVeterans() {
		return veteranStore.fallenVeterans;
	}

	public int getVeteranCount() {
		return veteranStore.veterans.size();
	}

	public int getRetiredCount() {
		return veteranStore.fallenVeterans.size();
	}

	public boolean hasGiantWithKills() {
		for (Stage giant : giantStore.entries) {
			if (giant.progress > 0) {
				return true;
			}
		}

		return false;
	}

	public long getSeed() {
		return settings.seed;
	}

	public String getPlayerName() {
		return settings.name;
	}

	public boolean hasColosseumHero() {
		for (Character hero : heroStore.heroes) {
			if (hero.isUnlocked(true)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True if either the fallen or the active veteran list has an entry; TitleFragment uses this
	 * to reveal the ragnarok entry.
	 */
	public boolean hasVeterans() {
		return !veteranStore.fallenVeterans.isEmpty() || !veteranStore.veterans.isEmpty();
	}
}
