package com.dianping.agentsdk.framework;

import android.view.View;
import android.view.ViewGroup;

/**
 * A cell that a page layer shows outside the list: its view and the size and margins it asks for.
 */
public class CellItem {
    public View view;
    public ViewGroup.MarginLayoutParams layoutParams;
}
