/*
 * Shows a list of hero classes and reports the one picked to the host activity, together with a
 * flag saying whether the choice is for the colosseum. The flag comes from the arguments set by
 * newInstance(boolean) and is false when there are no arguments. It is also passed to RankAdapter,
 * so the list can differ by mode. The host must implement the nested callback interface.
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
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.adapter.RankAdapter;
import com.taltarix.dungeon18.view.TitleBarView;

public class SelectClassFragment extends android.support.v4.app.Fragment implements AdapterView.OnItemClickListener{

    private RankAdapter classAdapter;
    private boolean isColosseum;

    public interface SelectClassCallback {
        void onClassSelected(boolean isColosseum, HeroClass heroClass);
    }
    private SelectClassCallback callback;

    private static SelectClassFragment defaultInstance = new SelectClassFragment();
    public static SelectClassFragment newInstance(boolean isColosseum) {
        Bundle args = new Bundle();
        // The key "IsColosseum" must match the one read in onCreateView().
        args.putBoolean("IsColosseum", isColosseum);
        SelectClassFragment fragment = new SelectClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_class, container, false);

        // The flag is reset before the arguments are read, so a fragment created without
        // newInstance() falls back to the non-colosseum list.
        isColosseum = false;
        if(null != getArguments()) {
            isColosseum = getArguments().getBoolean("IsColosseum");
        }

        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.title);
        titleBarView.showTitleWithValue(R.drawable.button_back, R.string.select_class, 0, 0, R.drawable.bg_brave);
        // The title bar is filled in and then hidden, so it takes up no space in this screen.
        titleBarView.setVisibility(View.GONE);

        classAdapter = new RankAdapter(requireActivity(), isColosseum);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(classAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (SelectClassCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SelectClassCallback.");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // RankAdapter items are cast to HeroClass. The flag passed along is the same one the
        // adapter was built with.
        HeroClass heroClass = (HeroClass)classAdapter.getItem(position);
        callback.onClassSelected(isColosseum, heroClass);
    }
}
