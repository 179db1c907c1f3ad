/*
 * Lists veterans and, when a Veteran was passed through newInstance, also shows that veteran with
 * tutorial hints so the user can either place it in a list slot or leave it out. Tapping a row
 * stores the veteran in GameData at that row's position. Tapping the veteran view stores nothing.
 * Both actions remove their hint and then call onDone on the host. Without a veteran only the list
 * is shown and no click handlers are set.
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
import com.taltarix.dungeon18.adapter.VeteranListAdapter;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Veteran;
import com.taltarix.dungeon18.view.TitleBarView;
import com.taltarix.dungeon18.view.VeteranView;

import static com.taltarix.dungeon18.battle.Help.BARRACK_TUTOR;
import static com.taltarix.dungeon18.battle.Help.JOIN_VETERAN;
import static com.taltarix.dungeon18.battle.Help.QUIT_VETERAN;

public class BarrackFragment extends android.support.v4.app.Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private DismissibleItemAdapter tutorHelper;
    private Veteran veteran;
    private OnDoneCallback callback;

    /**
     * The veteran goes into the arguments as a Parcelable under "VETERAN"; passing null leaves the
     * screen as a plain list.
     */
    public static BarrackFragment newInstance(Veteran veteran) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("VETERAN", veteran);
        BarrackFragment fragment = new BarrackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.barrack, container, false);

        // Unlike the veteran itself, the arguments may be missing; in that case veteran stays
        // null.
        if (getArguments() != null) {
            veteran = getArguments().getParcelable("VETERAN");
        }

        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(new VeteranListAdapter(requireActivity()));

        // The tutor title, hint texts, veteran view, hint adapter and row clicks are all set up
        // only in this branch. tutorHelper therefore stays null without a veteran, and in that
        // case neither click handler is registered to use it.
        if (veteran != null) {
            TitleBarView tutorTitle = (TitleBarView) view.findViewById(R.id.tutor);
            tutorTitle.showTitle(R.drawable.blockee_crusader, R.string.crusader, 0, R.drawable.bg_fairy);
            tutorTitle.setVisibility(View.VISIBLE);
            view.findViewById(R.id.msg_take_place).setVisibility(View.VISIBLE);
            view.findViewById(R.id.msg_leave).setVisibility(View.VISIBLE);

            VeteranView veteranView = (VeteranView) view.findViewById(R.id.veteran);
            veteranView.setData(veteran);
            veteranView.setOnClickListener(this);
            veteranView.setVisibility(View.VISIBLE);

            tutorHelper = new DismissibleItemAdapter(
                    requireActivity(),
                    BARRACK_TUTOR,
                    JOIN_VETERAN,
                    QUIT_VETERAN)
                    .attachTo((ListView) view.findViewById(R.id.help));
            // Row clicks are wired only when there is a veteran to place, so onItemClick always
            // has one.
            listView.setOnItemClickListener(this);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (OnDoneCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IOnDoneCallback.");
        }
    }

    @Override
    public void onClick(View view) {
        // Leaves through onDone without calling GameData, so the veteran is not kept.
        tutorHelper.removeItem(QUIT_VETERAN);
        callback.onDone();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        tutorHelper.removeItem(JOIN_VETERAN);
        // The clicked row's position is the slot index: tapping the third row stores the veteran
        // at position 2, then the host is told the screen is done.
        GameData.getInstance().setVeteran(position, veteran);
        callback.onDone();
    }
}
