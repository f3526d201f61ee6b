package com.sankuai.ehcore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sankuai.meituan.android.knb.p;

/*
 * Stand-in of the EH web container's page fragment under an older version's shrunk names (the
 * engine is not rebuilt here): it hosts the KNB page delegate b_3 (the KNBWebCompat stand-in),
 * hands it its arguments and lifecycle, and goes back through it.
 */
public class a extends Fragment {
    protected p b_3 = new p();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b_3.onCreate(getActivity(), getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return b_3.onCreateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        b_3.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        b_3.onResume();
    }

    @Override
    public void onPause() {
        b_3.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        b_3.onDestroy();
        super.onDestroy();
    }

    /** Back pressed. */
    public void c() {
        b_3.f();
    }

    /** Appends ua to the page's user agent (taken when the page's view is made). */
    public void a(String ua) {
        b_3.setOnAppendUAListener(() -> ua);
    }
}
