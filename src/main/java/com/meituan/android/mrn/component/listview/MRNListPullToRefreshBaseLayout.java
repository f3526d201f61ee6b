package com.meituan.android.mrn.component.listview;

import android.content.Context;
import android.widget.LinearLayout;

/** A layout whose content may be pulled down to refresh, as its mode says; JS ends a refresh. */
public class MRNListPullToRefreshBaseLayout extends LinearLayout {
    public enum Mode {
        DISABLED,
        PULL_DOWN_TO_REFRESH
    }

    private Mode mode = Mode.DISABLED;
    private boolean refreshing;

    public MRNListPullToRefreshBaseLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.DISABLED) {
            refreshing = false;
        }
    }

    public void finishRefreshing() {
        refreshing = false;
    }
}
