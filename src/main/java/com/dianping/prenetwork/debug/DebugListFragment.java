/*
 * Each time the page resumes, it calls the subclass's lines() again and joins them with newlines
 * into a scrolling TextView. Coming back to the page therefore refreshes its text.
 */
package com.dianping.prenetwork.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A page of the prefetch debug screen: its lines, one under the other, or a word when none.
 */
public abstract class DebugListFragment extends Fragment {

    /**
     * Set in onCreateView, so onResume relies on the view having been created first.
     */
    public TextView text;

    public abstract List<String> lines();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        text = new TextView(inflater.getContext());
        text.setPadding(24, 24, 24, 24);
        scroll.addView(text);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> lines = lines();
        // An empty list shows "(none)" instead of a blank page.
        text.setText(lines.isEmpty() ? "(none)" : android.text.TextUtils.join("\n", lines));
    }
}
