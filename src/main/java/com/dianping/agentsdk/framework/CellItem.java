package com.dianping.agentsdk.framework;

import android.view.View;

/**
 * A cell that a page layer shows outside the list: its view.
 */
public class CellItem {
    public View view;
}
