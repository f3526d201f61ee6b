package com.meituan.passport.country;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.passport.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The country-code picker's list: each country with its calling code. Picking one sends the
 * "country_info" broadcast (code, name, and the "from" page the screen was opened for) that the
 * number pages listen to, and closes the screen.
 */
public class CountryCodeFragment extends Fragment {

    /** A new picker page of the given class; a class that can't be made gives null. */
    public static <T extends Fragment> T newInstance(Class<T> fragmentClass) {
        try {
            return fragmentClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the page lists the country; the full list takes every one. */
    protected boolean accepts(String name, String code) {
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String[]> countries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (String entry : getResources().getStringArray(R.array.passport_country_codes)) {
            String[] country = entry.split("\\|", 2);
            if (accepts(country[0], country[1])) {
                countries.add(country);
                labels.add(country[0] + "  +" + country[1]);
            }
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> choose(countries.get(position)));
        return listView;
    }

    private void choose(String[] country) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent("country_info");
        intent.putExtra("name", country[0]);
        intent.putExtra("code", country[1]);
        intent.putExtra("from", getActivity().getIntent().getStringExtra("from"));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        getActivity().finish();
    }
}
