package com.meituan.retail.common.mrn.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * Shows the MRN page that its arguments name (mrn_entry, mrn_component). React Native's engine,
 * which runs the page, is not part of this build, so the fragment shows its error view: the layout
 * given as args_error_layout_id, or a text naming the page.
 */
public class MrnFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        int errorLayoutId = args == null ? -1 : args.getInt("args_error_layout_id", -1);
        if (errorLayoutId > 0) {
            return inflater.inflate(errorLayoutId, container, false);
        }
        String entry = args == null ? null : args.getString("mrn_entry");
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(getString(R.string.mrn_page_unavailable, entry == null ? "?" : entry));
        return view;
    }
}
