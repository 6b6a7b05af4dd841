/*
 * Builds the search screen. On every text change it filters the activity's full ringtone list by a
 * case-insensitive substring of the name and shows the matches in its own adapter. The text is set
 * to activity.getKeySearch() only after the watcher is attached, so that call runs the first
 * filter. An empty key matches every ringtone, because contains("") is true.
 */
package com.sollera.iphoneapps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sollera.iphoneapps.MainActivity;
import com.sollera.iphoneapps.R;
import com.sollera.iphoneapps.adapter.AdapterListRing;
import com.sollera.iphoneapps.model.Ringtone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSearch extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        final MainActivity activity = (MainActivity) getActivity();
        RecyclerView recyclerView = view.findViewById(R.id.lv_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // A fresh list owned by this adapter, so setListRing's clear never touches the activity's
        // list.
        final AdapterListRing adapter = new AdapterListRing(activity, new ArrayList<Ringtone>(), recyclerView);
        recyclerView.setAdapter(adapter);
        EditText editText = view.findViewById(R.id.edt_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both sides are lowered with Locale.ROOT, so "RI" matches "Sunrise" and "Marimba"
                // whatever the device locale.
                String key = s.toString().toLowerCase(Locale.ROOT);
                List<Ringtone> found = new ArrayList<>();
                // Reads the activity's list on each change, so changes to that list appear on the
                // next keystroke.
                for (Ringtone ring : activity.getListRing()) {
                    if (ring.getName().toLowerCase(Locale.ROOT).contains(key)) {
                        found.add(ring);
                    }
                }
                adapter.setListRing(found);
            }
        });
        // Must follow addTextChangedListener; set earlier, the starting key would not filter the
        // list until the user typed.
        editText.setText(activity.getKeySearch());
        return view;
    }
}
