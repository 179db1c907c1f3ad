/*
 * Offers up to three kinds of choice and forwards each one to the host activity through the nested
 * callback. The legion trainer entry is always shown. The soul master entry is shown and clickable
 * only when GameData reports one. The giant list appears only when GameData holds at least one
 * retired entry. Apart from the callback set in onAttach(), the fragment keeps no state.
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
import com.taltarix.dungeon18.adapter.PreviewAdapter;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.view.PreviewView;

public class SelectGiantFragment extends android.support.v4.app.Fragment {

    public interface SelectGiantCallback {
        void onLegionTrainerSelected();
        void onGiantSelected(GiantRace giant);
        void onSoulMasterSelected();
    }
    private SelectGiantCallback callback;

    public static SelectGiantFragment newInstance() {
        return new SelectGiantFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_giant, container, false);

        PreviewView legionView = (PreviewView) view.findViewById(R.id.legion_trainer);
        legionView.showBasic(R.drawable.blockee_crusader, R.string.crusader
                , R.string.legion_trainer_help, R.drawable.btn_fairy);
        legionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLegionTrainerSelected();
            }
        });

        // When hasSoulMaster() is false, the soul master view keeps whatever visibility the layout
        // gives it and gets no click listener.
        if(GameData.getInstance().hasSoulMaster()) {
            PreviewView soulView = (PreviewView) view.findViewById(R.id.soul_master);
            soulView.showBasic(R.drawable.blockee_valkyrie, R.string.valkyrie,
                    R.string.soul_master_help, R.drawable.btn_fairy);
            soulView.setVisibility(View.VISIBLE);
            soulView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSoulMasterSelected();
                }
            });
        }

        // With zero retired entries, the giant heading and list are neither made visible nor given
        // an adapter.
        if(GameData.getInstance().getRetiredCount() > 0) {
            View titleView = view.findViewById(R.id.list_giant);
            titleView.setVisibility(View.VISIBLE);

            // Declared final so the item listener below can read it.
            final PreviewAdapter adapter = new PreviewAdapter(requireActivity());
            ListView listView = (ListView) view.findViewById(R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // PreviewAdapter items are cast to GiantRace.
                    callback.onGiantSelected((GiantRace)adapter.getItem(position));
                }
            });
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes a host that lacks the callback fail at attach time rather than on the
        // first click.
        try {
            callback = (SelectGiantCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ISelectGiantCallback.");
        }
    }
}
