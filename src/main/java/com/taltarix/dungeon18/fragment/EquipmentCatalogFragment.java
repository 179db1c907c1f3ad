/*
 * Shows one list whose rows come from a RecordAdapter; the fragment takes no arguments and keeps
 * no state of its own.
 */
package com.taltarix.dungeon18.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.RecordAdapter;

public class EquipmentCatalogFragment extends android.support.v4.app.Fragment {
    public static EquipmentCatalogFragment newInstance() {
        return new EquipmentCatalogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.equipment_catalog, container, false);

        ListView listView = (ListView) view.findViewById(R.id.list);
        // A new adapter is created for each view, built with the host activity.
        listView.setAdapter(new RecordAdapter(requireActivity()));
        return view;
    }
}
