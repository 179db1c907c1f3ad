/*
 * Runs a turn-based battle between one Giant built from the given floor and a legion built from
 * GameData's fallen veterans, and logs what happens as a list of display events. A caller calls
 * start once, then calls advanceTurn repeatedly while isRunning holds, may call tryActivateSkill
 * between turns, and reads the state flags through isTurnEnded, isRoundEnded and hasChanges.
 * Skills run through applySkills into calcDamage and applyEffect. Their per-unit changes go
 * through addEvent into three-entry Triple batches, while addRecord and the end methods append
 * Stats records to the same events list. The end methods write results back into GameData stages
 * and veterans, and the two adapters read events and legions through the interface methods.
 */
package com.taltarix.dungeon18.battle;

import android.util.SparseArray;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.LegionAdapter;
import com.taltarix.dungeon18.adapter.MixedItemAdapter;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Assignment;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.struct.Giant;
import com.taltarix.dungeon18.struct.InRagnarok;
import com.taltarix.dungeon18.struct.Legion;
import com.taltarix.dungeon18.struct.Stats;
import com.taltarix.dungeon18.struct.Stage;
import com.taltarix.dungeon18.struct.TimedEffect;
import com.taltarix.dungeon18.struct.Triple;
import com.taltarix.dungeon18.struct.Veteran;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Serves two adapters at once: as ItemSource it exposes the events list, and as LegionDataSource
 * it exposes the legions list.
 */
public class BattleEngine implements MixedItemAdapter.ItemSource, LegionAdapter.LegionDataSource {
    /**
     * Holds the single Giant made in the constructor; the end methods cast every entry to Giant,
     * so only Giants may be added here.
     */
    public ArrayList<InRagnarok> giants;
    /**
     * One Legion per fallen veteran, in roster order, so each legion's rosterIndex equals its
     * position in this list.
     */
    public ArrayList<InRagnarok> legions;
    /**
     * The Triple currently being filled by addEvent; it is published to events when full or by
     * flushBatch.
     */
    private Triple pendingBatch;
    /**
     * Counts legions knocked out during the battle through loadVeteran; cleanupDead adds this
     * count to each giant's stage visits.
     */
    private int spawnedLegions;
    public int turnsLeft;
    /**
     * Bit flags: 1 before start, 4 while running, 8 in end states, 0x1000 for changes this turn,
     * 0x2000 for turn ended and 0x4000 for round ended.
     */
    private int state;
    /**
     * Mixed feed of Triple batches and Stats records, read in order by the adapter through
     * getItem.
     */
    public ArrayList<Object> events;
    private Random random;
    /**
     * Maps a giant template id to the action targets of that giant's fired skills, which the win
     * and timeout endings turn into stage cards.
     */
    private SparseArray<ArrayList<Actor>> triggersByKey;

    public BattleEngine(GiantRace floor) {
        super();
        this.giants = new ArrayList<>();
        // The giant gets its own Assignment, so guards never cross between the two sides.
        Assignment giantBuff = new Assignment();
        Giant giant = new Giant(floor);
        giant.buff = giantBuff;
        giant.icon = giant.template.iconRes;
        giant.background = R.drawable.bg_boss;
        this.giants.add(giant);
        // The turn budget is 999, and advanceTurn decrements before testing it, so the 999th call
        // ends the battle by timeout.
        this.turnsLeft = 0x3e7;
        this.spawnedLegions = 0;
        this.legions = new ArrayList<>();
        // A single Assignment is shared by every legion, so a guard set on any one legion covers
        // the whole side when applySkills looks it up.
        Assignment legionBuff = new Assignment();
        int index = 0;
        Iterator<Veteran> veterans = GameData.getInstance().getFallenVeterans().iterator();
        while(veterans.hasNext()) {
            Veteran veteran = veterans.next();
            Legion legion = new Legion(veteran);
            legion.rosterIndex = index;
            legion.action = veteran.equipment.getCard(veteran.mastery);
            legion.buff = legionBuff;
            legion.icon = legion.unitType.icon;
            legion.background = legion.unitType.getBackgroundRes();
            this.legions.add(legion);
            ++index;
        }

        // State 1 is the only state that start accepts.
        this.state = 1;
        this.pendingBatch = new Triple();
        this.events = new ArrayList<>();
        this.random = new Random();
        this.triggersByKey = new SparseArray<>();
    }

    private int calcDamage(TimedEffect effect, InRagnarok source, int resistance) {
        int damage = 0;
        // Effect types not listed here leave damage at 0, so they deal nothing.
        switch(effect.getType()) {
            case 256: {
                // Life-based damage with a roll of 75..125 percent. Example: life 1000, value 50
                // and a roll of 100 give 500, and a resistance of 30 leaves 470.
                damage = source.life * effect.value / 100 * (this.random.nextInt(51) - 25 + 100) / 100 - resistance;
                break;
            }
            case 512: {
                // Defense-based damage with a roll of 90..110 percent, minus resistance.
                damage = source.defense * effect.value / 100 * (this.random.nextInt(21) - 10 + 100) / 100 - resistance;
                break;
            }
            case 1024: {
                // Speed-based damage with a narrow roll of 95..105 percent, minus resistance.
                damage = source.speed * effect.value / 100 * (this.random.nextInt(11) - 5 + 100) / 100 - resistance;
                break;
            }
            case 2048: {
                // The value is divided by the caster's period first. For example, value 100 with
                // period 5 gives 20 before the 90..110 roll and the resistance.
                damage = effect.value / source.period * (this.random.nextInt(21) - 10 + 100) / 100 - resistance;
                break;
            }
            case 32768: {
                // Flat damage with no roll and no resistance.
                damage = effect.value;
                break;
            }
            // Scales with life already lost below maxLife. The roll runs 80..100 percent and
            // resistance is ignored.
            case 65536: {
                damage = (source.maxLife - source.life) * effect.value / 100 * (-this.random.nextInt(21) + 100) / 100;
                break;
            }
        }

        // Clamp the result to 0..9999
        if(0 <= damage) {
            return 9999 < damage ? 9999 : damage;
        }

        return 0;
    }

    private InRagnarok pickTarget(ArrayList<InRagnarok> candidates, boolean ready) {
        // The list must not be empty, because nextInt rejects a bound of 0.
        int size = candidates.size();
        int start = this.random.nextInt(size);
        for(int i = 0; i < size; ++i) {
            // The scan starts at a random index and wraps around. With size 4 and start 2 it
            // checks indices 2, 3, 0, 1 and returns the first unit whose ready flag matches.
            InRagnarok candidate = candidates.get((i + start) % size);
            if(candidate.ready == ready) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Zero values are dropped, so no batch entry ever shows a zero change. A slot whose icon is
     * 0 counts as free, and slots fill in order 0, 1, 2.
     */
    private void addEvent(int icon, int kind, int value) {
        if(value == 0) {
            return;
        }

        // The slot can't stay -1 here, because a batch is published as soon as slot 2 fills.
        int slot = -1;
        for(int i = 0; i < 3; ++i) {
            if(this.pendingBatch.icons[i] == 0) {
                slot = i;
                break;
            }
        }

        this.pendingBatch.icons[slot] = icon;
        this.pendingBatch.kinds[slot] = kind;
        this.pendingBatch.values[slot] = value;
        // A batch holds three entries; publish it once full
        if(2 == slot) {
            this.events.add(this.pendingBatch);
            this.pendingBatch = new Triple();
        }
    }

    private void registerTriggers(Giant giant) {
        // Several fired skills from giants with the same template id append to one shared list.
        ArrayList<Actor> list = this.triggersByKey.get(giant.template.id, null);
        if(list == null) {
            list = new ArrayList<>();
            list.add(giant.action.target);
            this.triggersByKey.put(giant.template.id, list);
            return;
        }

        list.add(giant.action.target);
    }

    private void addRecord(InRagnarok caster) {
        Stats record = new Stats();
        record.icon = caster.icon;
        record.background = caster.background;
        // Reads caster.action, so the caster's action must still be set, which is why advanceTurn
        // records before clearing a giant's action.
        record.portrait = caster.action.target.portrait;
        record.turn = this.turnsLeft;
        this.events.add(record);
    }

    private void applyRetaliation(InRagnarok attacker, InRagnarok target) {
        if(target == null) {
            return;
        }

        // Example: attacker defense 40 against target speed 15 removes 25 life. No event is logged
        // for this hit.
        int damage = attacker.defense - target.speed;
        if(damage < 0) {
            damage = 0;
        }

        target.life -= damage;
    }

    private void applySkills(InRagnarok caster, ArrayList<InRagnarok> allies, ArrayList<InRagnarok> enemies) {
        // Each effect is routed by category (damage, assist or debuff), and reverse effects hit a
        // whole side instead of picking targets.
        for(TimedEffect effect : caster.action.effects) {
            if(effect.isDamage()) {
                if(effect.isReverse()) {
                    for(InRagnarok target : enemies) {
                        if(!target.ready) {
                            continue;
                        }

                        // The target's speed serves as the resistance subtracted in calcDamage.
                        int damage = this.calcDamage(effect, caster, target.speed);
                        target.life -= damage;
                        // Logged as a negative value so the display shows a loss; zero damage
                        // produces no event.
                        this.addEvent(target.icon, 0x100, -damage);
                    }

                    continue;
                }

                for(int i = 0; i < effect.variant; ++i) {
                    // The guard is read from the first enemy's Assignment, which is shared by that
                    // whole side, so enemies must not be empty.
                    Assignment guard = enemies.get(0).buff;
                    if(guard.unit != null) {
                        // A guarding unit takes the hit, reduced by its guard share
                        InRagnarok protector = guard.unit;
                        // Example: 200 damage with a guard percent of 30 becomes 140. All variant
                        // hits go to the protector while the guard holds.
                        int damage = this.calcDamage(effect, caster, protector.speed) * (100 - guard.percent) / 100;
                        if(damage < 0) {
                            damage = 0;
                        }

                        protector.life -= damage;
                        this.addEvent(protector.icon, 0x100, -damage);
                    }
                    else {
                        InRagnarok target = this.pickTarget(enemies, true);
                        if(target != null) {
                            int damage = this.calcDamage(effect, caster, target.speed);
                            target.life -= damage;
                            this.addEvent(target.icon, 0x100, -damage);
                        }
                    }
                }

                continue;
            }

            if(effect.isAssist()) {
                if(effect.isReverse()) {
                    // applyEffect itself skips downed allies unless the effect revives.
                    for(InRagnarok ally : allies) {
                        this.applyEffect(effect, ally);
                    }

                    continue;
                }

                if(effect.isNeutral()) {
                    this.applyEffect(effect, caster);
                    continue;
                }

                for(int i = 0; i < effect.variant; ++i) {
                    // Revive effects look for a downed ally (ready false); all other assists pick
                    // a ready one.
                    InRagnarok target = this.pickTarget(allies, !effect.isRevive());
                    if(target != null) {
                        this.applyEffect(effect, target);
                    }
                }

                continue;
            }

            // Effects that are neither damage, assist nor debuff are ignored.
            if(!effect.isDebuff()) {
                continue;
            }

            if(effect.isReverse()) {
                for(InRagnarok enemy : enemies) {
                    this.applyEffect(effect, enemy);
                }

                continue;
            }

            for(int i = 0; i < effect.variant; ++i) {
                InRagnarok target = this.pickTarget(enemies, true);
                if(target != null) {
                    this.applyEffect(effect, target);
                }
            }
        }
    }

    private void loadVeteran(Legion legion) {
        // The lowered rank is what cleanupDead later checks, dropping veterans whose rank reaches
        // 0 or below.
        legion.rank = GameData.getInstance().lowerFallenRank(legion.rosterIndex);
        ++this.spawnedLegions;
    }

    private void spawnLegions(Stage stage) {
        ArrayList<Action> triggered = new ArrayList<>();
        for(Action action : stage.floor.encounters) {
            // The chance is out of 1000, so a chance of 250 triggers about one battle in four.
            if(this.random.nextInt(1000) < action.getChance()) {
                triggered.add(action);
            }
        }

        for(Action action : triggered) {
            // A nonzero action.range keeps this legion from being chosen again by pickIdleLegion,
            // so each encounter lands on a different idle legion.
            Legion legion = this.pickIdleLegion();
            if(legion == null) {
                continue;
            }

            legion.range = action.range;
            stage.recordEncounter(action);
            Character character = GameData.getInstance().getCharacter(legion.unitType);
            int value;
            int icon;
            int kind;
            // Item encounters raise the character's vit and log the amount, while others add the
            // action to the character and log its id.
            if(action.isItem()) {
                value = action.getValue();
                character.vit += value;
                icon = legion.unitType.icon;
                kind = 8388608;
            }
            else {
                character.addItem(action);
                icon = legion.unitType.icon;
                kind = 16777216;
                value = action.id;
            }

            this.addEvent(icon, kind, value);
        }
    }

    private void addLegionBonus(Stage stage, int multiplier) {
        int readyCount = 0;
        for(InRagnarok legion : this.legions) {
            if(legion.ready) {
                ++readyCount;
            }
        }

        // Example: 4 ready legions with the win multiplier 3 add 12 progress.
        stage.addProgress(readyCount * multiplier);
    }

    private void applyEffect(TimedEffect effect, InRagnarok target) {
        // Downed units are affected only by revive effects.
        if(!target.ready && !effect.isRevive()) {
            return;
        }

        if(effect.isLifeStat()) {
            int delta;
            if(effect.isAbsolute()) {
                // Absolute mode sets the stat to the value. For example, value 50 against life 80
                // gives a delta of -30.
                delta = effect.value - target.life;
            }
            else {
                if(effect.isPercent()) {
                    delta = target.maxLife * effect.value / 100;
                }
                else {
                    delta = effect.value;
                }
            }

            target.life += delta;
            // The event logs the raw delta before clamping, so it can differ from the real change.
            this.addEvent(target.icon, 0x100, delta);
            // Life stays within 1..maxLife, so a heal or drain here never kills or overfills.
            if(1 > target.life) {
                target.life = 1;
            }

            if(target.maxLife < target.life) {
                target.life = target.maxLife;
            }
        }

        if(effect.isAttackStat()) {
            // isAttackStat adjusts defense using the same absolute, percent or flat modes as life.
            int delta = effect.isAbsolute() ? effect.value - target.defense : effect.isPercent() ? target.defense * effect.value / 100 : effect.value;
            target.defense += delta;
            this.addEvent(target.icon, 0x200, delta);
            if(target.defense < 0) {
                target.defense = 0;
            }
        }

        if(effect.isDefenseStat()) {
            // isDefenseStat adjusts speed in the same three modes.
            int delta = effect.isAbsolute() ? effect.value - target.speed : effect.isPercent() ? target.speed * effect.value / 100 : effect.value;
            target.speed += delta;
            this.addEvent(target.icon, 0x400, delta);
            if(target.speed < 0) {
                target.speed = 0;
            }
        }

        if(effect.isSpeedStat()) {
            int delta = effect.isAbsolute() ? effect.value - target.period : effect.isPercent() ? target.period * effect.value / 100 : effect.value;
            target.period += delta;
            this.addEvent(target.icon, 0x800, delta);
            // A floor of 4 keeps period positive for the modulo tests in advanceTurn.
            if(4 > target.period) {
                target.period = 4;
            }
        }

        if(effect.isRevive() && !target.ready) {
            target.ready = true;
            // Revived life is a percent of maxLife. With maxLife 200 and value 50 the unit
            // returns with 100 life.
            target.life = target.maxLife * effect.value / 100;
            this.addEvent(target.icon, 0x1000, target.life);
        }

        if(effect.isCooldownStat()) {
            // Always relative. For example, countdown 20 with value -50 gives a delta of -10,
            // leaving 10.
            int delta = target.actionCountdown * effect.value / 100;
            target.actionCountdown += delta;
            this.addEvent(target.icon, 0x2000, delta);
            if(target.actionCountdown < 0) {
                target.actionCountdown = 0;
            }
        }

        if(effect.isGuardStat()) {
            // Because the Assignment is shared by a side, this replaces any earlier guard on that
            // side.
            target.buff.unit = target;
            target.buff.percent = effect.value;
            this.addEvent(target.icon, 0x4000, effect.value);
        }
    }

    private void flushBatch() {
        // Slots fill from 0, so an empty slot 0 means the batch holds nothing.
        if(this.pendingBatch.icons[0] == 0) {
            return;
        }

        this.events.add(this.pendingBatch);
        this.pendingBatch = new Triple();
    }

    private void endByTimeout() {
        Stats record = new Stats();
        // The timeout record carries turn 0 and no portrait.
        record.icon = R.drawable.blockee_crusader;
        record.portrait = 0;
        record.message = R.string.time_up;
        record.background = R.drawable.btn_fairy;
        record.turn = 0;
        this.events.add(record);
        for(InRagnarok ragnarok : this.giants) {
            Giant giant = (Giant) ragnarok;
            Stage stage = GameData.getInstance().getStage(giant.template);
            // A timeout pays the ready-legion bonus at multiplier 1, against 3 for a win, and sets
            // no stars.
            this.addLegionBonus(stage, 1);
            ArrayList<Actor> triggers = this.triggersByKey.get(giant.template.id);
            if(triggers == null) {
                continue;
            }

            for(Actor actor : triggers) {
                stage.addCard(actor);
            }
        }

        // Cleanup runs before the flush so its removal events are published.
        this.cleanupDead();
        this.flushBatch();
    }

    private void endWin() {
        Stats record = new Stats();
        record.icon = R.drawable.blockee_crusader;
        record.portrait = 0;
        record.message = R.string.win;
        record.background = R.drawable.btn_fairy;
        record.turn = this.turnsLeft;
        this.events.add(record);
        for(InRagnarok ragnarok : this.giants) {
            Giant giant = (Giant) ragnarok;
            Stage stage = GameData.getInstance().getStage(giant.template);
            this.addLegionBonus(stage, 3);
            this.spawnLegions(stage);
            ArrayList<Actor> triggers = this.triggersByKey.get(giant.template.id);
            if(triggers != null) {
                for(Actor actor : triggers) {
                    stage.addCard(actor);
                }
            }

            // Stars are set from the turns still left at the moment of victory.
            stage.setStars(this.turnsLeft);
        }

        // The first flush publishes the spawn events, so removal events from cleanupDead start a
        // fresh batch.
        this.flushBatch();
        this.cleanupDead();
        this.flushBatch();
    }

    private void endLose() {
        Stats record = new Stats();
        record.icon = R.drawable.blockee_crusader;
        record.portrait = 0;
        record.message = R.string.lose;
        record.background = R.drawable.btn_fairy;
        record.turn = this.turnsLeft;
        this.events.add(record);
        for(InRagnarok ragnarok : this.giants) {
            Giant giant = (Giant) ragnarok;
            // A loss only adds 1 progress per giant's stage and adds no cards.
            GameData.getInstance().getStage(giant.template).addProgress(1);
        }

        this.cleanupDead();
        this.flushBatch();
    }

    private Legion pickIdleLegion() {
        int size = this.legions.size();
        // Needs a non-empty legions list; returns null when no ready legion has range 0.
        int start = this.random.nextInt(size);
        for(int i = 0; i < size; ++i) {
            Legion legion = (Legion) this.legions.get((i + start) % size);
            if(legion.ready && legion.range == 0) {
                return legion;
            }
        }

        return null;
    }

    private void cleanupDead() {
        Iterator<Veteran> veterans = GameData.getInstance().getFallenVeterans().iterator();
        while(veterans.hasNext()) {
            Veteran veteran = veterans.next();
            // Removal through the iterator deletes the veteran from GameData's own list.
            if(veteran.rank <= 0) {
                this.addEvent(veteran.kind.icon, 0x2000000, 1);
                veterans.remove();
            }
        }

        for(InRagnarok ragnarok : this.giants) {
            Giant giant = (Giant) ragnarok;
            GameData.getInstance().getStage(giant.template).addVisits(this.spawnedLegions);
        }
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    @Override
    public Object getItem(int position) {
        return this.events.get(position);
    }

    @Override
    public Object getEntry(int position) {
        return this.legions.get(position);
    }

    @Override
    public boolean isVeteran() {
        // This source always reports false.
        return false;
    }

    @Override
    public int getEntryCount() {
        return this.legions.size();
    }

    public boolean tryActivateSkill(int index) {
        // Manual skills work only while the battle is running.
        if((this.state & 4) == 0) {
            return false;
        }

        InRagnarok legion = this.legions.get(index);
        // Repeatable actions fire automatically in advanceTurn, so only non-repeatable ones with a
        // zero countdown can be triggered here.
        if(legion.actionCountdown > 0 || !legion.ready || legion.action.repeatable) {
            return false;
        }

        this.addRecord(legion);
        this.applySkills(legion, this.legions, this.giants);
        this.flushBatch();
        // The countdown restarts at the action's cost.
        legion.actionCountdown = legion.action.cost;
        return true;
    }

    public boolean start() {
        // Because start replaces state 1 with 4, a second call returns false.
        if((this.state & 1) == 0) {
            return false;
        }

        for(InRagnarok legion : this.legions) {
            // Current life becomes the ceiling that heals clamp to.
            legion.maxLife = legion.life;
            legion.lastLife = legion.maxLife;
            // Staggers first actions. For example, period 3 gives a countdown of 0..29; period
            // must be positive for nextInt.
            legion.actionCountdown = this.random.nextInt(legion.period * 10);
        }

        this.state = 4;
        return true;
    }

    public void advanceTurn() {
        int nextState;
        if((this.state & 4) == 0) {
            return;
        }

        // Clears the per-turn flags (changes, turn ended, round ended) before this turn sets them
        // again.
        this.state &= ~0xff00;
        --this.turnsLeft;
        if(this.turnsLeft <= 0) {
            this.endByTimeout();
            // The end state keeps 8, 0x1000, 0x2000 and 0x4000 plus an outcome bit, but drops 4,
            // so isRunning turns false and later calls return at once.
            nextState = 0x407008;
        }
        else {
            for(InRagnarok giant : this.giants) {
                if(!giant.ready) {
                    continue;
                }

                // A giant whose skill has fired has a null action, so each giant's skill fires
                // only once.
                if(giant.action == null) {
                    ((Giant) giant).setLevel(this.turnsLeft);
                }
                else {
                    // The countdown drops before the test, so a countdown of 1 fires on this turn.
                    --giant.actionCountdown;
                    if(giant.actionCountdown <= 0) {
                        this.addRecord(giant);
                        this.applySkills(giant, this.giants, this.legions);
                        this.registerTriggers((Giant) giant);
                        this.flushBatch();
                        giant.action = null;
                        // Marks that this turn changed something, as read by hasChanges.
                        this.state = this.state | 0x1000;
                    }
                }

                // Retaliation hits only on turns divisible by the period. With period 5 it lands
                // at 995, 990 and so on.
                if(this.turnsLeft % giant.period != 0) {
                    continue;
                }

                // pickTarget may return null when no legion is ready, and applyRetaliation ignores
                // that case.
                this.applyRetaliation(giant, this.pickTarget(this.legions, true));
            }

            for(InRagnarok legion : this.legions) {
                if(!legion.ready) {
                    continue;
                }

                // A legion at countdown 0 with a non-repeatable action waits for tryActivateSkill.
                if(legion.actionCountdown > 0) {
                    --legion.actionCountdown;
                }
                else if(legion.action.repeatable) {
                    this.addRecord(legion);
                    this.applySkills(legion, this.legions, this.giants);
                    this.flushBatch();
                    legion.actionCountdown = legion.action.cost;
                    this.state = this.state | 0x1000;
                }

                if(this.turnsLeft % legion.period != 0) {
                    continue;
                }

                this.applyRetaliation(legion, this.pickTarget(this.giants, true));
            }

            for(InRagnarok giant : this.giants) {
                // lastLife moves toward life by a fixed step each turn: 500 for giants, 10 for
                // legions. It can end up below life.
                if(giant.lastLife > giant.life) {
                    giant.lastLife -= 500;
                }
            }

            for(InRagnarok legion : this.legions) {
                if(legion.lastLife > legion.life) {
                    legion.lastLife -= 10;
                }
            }

            // Giants are checked before legions, so if both sides fall on the same turn the battle
            // counts as a win.
            boolean allGiantsDown = true;
            for(InRagnarok giant : this.giants) {
                if(!giant.ready) {
                    continue;
                }

                if(giant.life <= 0) {
                    giant.life = 0;
                    giant.ready = false;
                    // The guard is cleared only if it points at this unit, since the Assignment is
                    // shared by the side.
                    if(giant.buff.unit == giant) {
                        giant.buff.unit = null;
                        giant.buff.percent = 0;
                    }

                    this.addEvent(giant.icon, 0x200000, -1);
                    this.state = this.state | 0x1000;
                    continue;
                }

                allGiantsDown = false;
            }

            this.flushBatch();
            if(allGiantsDown) {
                this.endWin();
                nextState = 0x207008;
            }
            else {
                boolean allLegionsDown = true;
                for(InRagnarok legion : this.legions) {
                    if(!legion.ready) {
                        continue;
                    }

                    if(legion.life <= 0) {
                        legion.life = 0;
                        legion.ready = false;
                        if(legion.buff.unit == legion) {
                            legion.buff.unit = null;
                            legion.buff.percent = 0;
                        }

                        this.addEvent(legion.icon, 0x200000, -1);
                        // Each knocked-out legion lowers its veteran's rank and adds to
                        // spawnedLegions.
                        this.loadVeteran((Legion) legion);
                        this.state = this.state | 0x1000;
                        continue;
                    }

                    allLegionsDown = false;
                }

                this.flushBatch();
                if(allLegionsDown) {
                    this.endLose();
                    nextState = 0x107008;
                }
                else {
                    // A normal turn keeps the running bit and adds the turn-ended and round-ended
                    // bits.
                    nextState = this.state | 0x2000 | 0x4000;
                }
            }
        }

        this.state = nextState;
    }

    public boolean isTurnEnded() {
        return (this.state & 0x2000) != 0;
    }

    public boolean isRoundEnded() {
        return (this.state & 0x4000) != 0;
    }

    public boolean hasChanges() {
        return (this.state & 0x1000) != 0;
    }

    public boolean isRunning() {
        return (this.state & 4) != 0;
    }

    public boolean isFastForward() {
        // Among the shown state values, bit 8 is set only in the three end states.
        return (this.state & 8) != 0;
    }
}
