package com.dianping.shield.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The page's layout manager, which keeps sticking cells at the top; TopState tells whether a
 * cell sticks.
 */
public class TopLinearLayoutManager extends LinearLayoutManager {

    public TopLinearLayoutManager(Context context) {
        super(context);
    }

    /** How far below the list's top the page keeps a sticking cell (a bar stands over it). */
    public int autoOffset;

    public void setAutoOffset(int autoOffset) {
        this.autoOffset = autoOffset;
    }

    public enum TopState {
        NORMAL, TOP, END
    }
}
