package com.meituan.retail.c.android.ui.popupmanager;

import android.app.Activity;

import com.meituan.retail.c.android.newhome.newmain.popup.PopupHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The older main page's pops: loaded for the page, then shown in the page's pop stack
 * (ui.popup.PopupManager), lowest type on top.
 */
public class PopupManager {

    private final Activity activity;
    private final com.meituan.retail.c.android.ui.popup.PopupManager stack =
            new com.meituan.retail.c.android.ui.popup.PopupManager();
    private final List<PopupHost> loaded = new ArrayList<>();

    public PopupManager(Activity activity) {
        this.activity = activity;
    }

    /** Takes the pops the page holds (its window's views that are pops). */
    public void loadPopups() {
        loaded.clear();
        collect(activity.getWindow().getDecorView());
    }

    public void showPopups() {
        if (activity.isFinishing()) {
            return;
        }
        for (PopupHost host : loaded) {
            stack.add(host);
        }
    }

    private void collect(android.view.View view) {
        if (view instanceof PopupHost) {
            loaded.add((PopupHost) view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }
}
