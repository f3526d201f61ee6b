package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/*
 * Stand-in of the titans (KNB) web container's page fragment under an older version's shrunk
 * names (the engine is not rebuilt here): it hosts the page delegate c (the k stand-in over
 * KNBWebCompat), hands it its arguments, lifecycle and activity results, and goes back through it.
 */
public class o extends Fragment {
    protected k c = new k();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c.onCreate(getActivity(), getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return c.onCreateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        c.onResume();
    }

    @Override
    public void onPause() {
        c.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        c.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        c.onActivityResult(requestCode, resultCode, data);
    }

    /** Back pressed. */
    public void c() {
        c.f();
    }
}
