/*
 * Lets the player give a veteran one equipment mastery from a backpack and then confirm the
 * choice. Tapping a backpack row copies that mastery's type and level onto the veteran, redraws
 * the VeteranView and adds tutorial hints that match the effects on the mastery's card. Tapping
 * the VeteranView confirms, but only after a mastery has been picked. Depending on how many
 * retired and veteran entries GameData already holds, the veteran is either saved to GameData with
 * null sent to the host, or handed to the host directly.
 */
package com.taltarix.dungeon18.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.DismissibleItemAdapter;
import com.taltarix.dungeon18.adapter.UniqueSkillAdapter;
import com.taltarix.dungeon18.battle.Help;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.EquipmentMastery;
import com.taltarix.dungeon18.struct.TimedEffect;
import com.taltarix.dungeon18.struct.Veteran;
import com.taltarix.dungeon18.view.TitleBarView;
import com.taltarix.dungeon18.view.VeteranView;

import java.util.ArrayList;

public class SelectEquipmentFragment extends android.support.v4.app.Fragment implements View.OnClickListener
        , AdapterView.OnItemClickListener {

    public interface SelectEquipmentCallback {
        void onVeteranConfirmed(Veteran equipmentMaster);
    }
    private SelectEquipmentCallback callback;

    /**
     * Edited in place by onItemClick(). It comes from the arguments or, when there are none, is a
     * new Veteran.
     */
    private Veteran veteran;
    private ArrayList<EquipmentMastery> backpack;
    private VeteranView veteranView;
    /**
     * Controls whether confirming is allowed: false after each onCreateView(), and set to true by
     * the first backpack pick.
     */
    private boolean masterySelected;
    private DismissibleItemAdapter tutorialHelper;

    public static SelectEquipmentFragment newInstance(Veteran veteran, ArrayList<EquipmentMastery> backpack) {
        Bundle args = new Bundle();
        // The keys "VETERAN" and "BACKPACK" must match the ones read in onCreateView().
        args.putParcelable("VETERAN", veteran);
        args.putParcelableArrayList("BACKPACK", backpack);
        SelectEquipmentFragment fragment = new SelectEquipmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshVeteranView() {
        veteranView.setData(veteran);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_equipment, container, false);

        if(getArguments() != null) {
            veteran = getArguments().getParcelable("VETERAN");
            backpack = getArguments().getParcelableArrayList("BACKPACK");
        } else {
            veteran = new Veteran();
            backpack = new ArrayList<>();
        }

        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBarView.showTitle(R.drawable.blockee_sword_master, R.string.colosseum_master
                , 0, R.drawable.bg_fairy);

        ListView listView = (ListView) view.findViewById(R.id.list);
        // The adapter gets the same backpack list, so a row position indexes backpack directly in
        // onItemClick().
        listView.setAdapter(new UniqueSkillAdapter(requireActivity(), veteran, backpack));
        listView.setOnItemClickListener(this);

        veteranView = (VeteranView) view.findViewById(R.id.veteran);
        veteranView.setOnClickListener(this);

        // The helper starts with the MASTER_TUTOR hint, which the first pick removes.
        tutorialHelper = new DismissibleItemAdapter(requireActivity(), Help.MASTER_TUTOR)
                .attachTo((ListView)view.findViewById(R.id.help));
        refreshVeteranView();
        masterySelected = false;

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (SelectEquipmentCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ISelectEquipmentCallback.");
        }
    }

    @Override
    public void onClick(View v) {
        if(!masterySelected) {
            return;
        }

        tutorialHelper.removeItem(Help.CONFIRM_EQUIPMENT_SELECTION);
        // With fewer than 20 retired plus veteran entries (for example 12 + 7 = 19), the veteran
        // is saved into GameData with 20 as the first argument and the host receives null. At 20
        // or more (for example 15 + 5), nothing is saved here and the veteran itself is passed to
        // the host.
        if((GameData.getInstance().getRetiredCount() + GameData.getInstance().getVeteranCount()) < 20) {
            GameData.getInstance().setVeteran(20, veteran);
            callback.onVeteranConfirmed(null);
        } else {
            callback.onVeteranConfirmed(veteran);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EquipmentMastery mastery = backpack.get(position);
        // Picking again overwrites the equipment and mastery of the previous choice.
        veteran.equipment = mastery.type;
        veteran.mastery = mastery.level;
        masterySelected = true;
        tutorialHelper.removeItem(Help.MASTER_TUTOR);
        tutorialHelper.addItems(Help.CONFIRM_EQUIPMENT_SELECTION);

        // The effects on the card for this type and level decide which hints are added. The damage
        // and reverse checks run for every effect, while the stat hints apply only to assist
        // effects.
        final TimedEffect[] effects = mastery.type.getCard(mastery.level).effects;
        for(TimedEffect effect : effects) {
            if(effect.isDamage()) {
                tutorialHelper.addItems(Help.UNIQUE_SKILL_DAMAGE);
            }

            if(effect.isReverse()) {
                tutorialHelper.addItems(Help.UNIQUE_SKILL_ALL);
            }

            // Effects that are not assists skip the stat, revive and guard checks below.
            if(!effect.isAssist()) {
                continue;
            }

            if(effect.isLifeStat()) {
                tutorialHelper.addItems(Help.UNIQUE_SKILL_LIFE);
            }
            if(effect.isAttackStat()) {
                tutorialHelper.addItems(Help.UNIQUE_SKILL_ATTACK);
            }
            if(effect.isDefenseStat()) {
                tutorialHelper.addItems(Help.UNIQUE_SKILL_DEFENSE);
            }
            if(effect.isSpeedStat()) {
                tutorialHelper.addItems(Help.UNIQUE_SKILL_SPEED);
            }
            if(effect.isCooldownStat()) {
                tutorialHelper.addItems(Help.UNIQUE_SKILL_COOL_DOWN);
            }
            if(effect.isRevive()) {
                tutorialHelper.addItems(Help.UNIQUE_SKILL_RESURRECTION);
            }
            if(effect.isGuardStat()) {
                tutorialHelper.addItems(Help.UNIQUE_SKILL_GUARD);
            }
        }
        // The view is redrawn so it shows the newly chosen equipment and mastery level.
        refreshVeteranView();
    }
}
