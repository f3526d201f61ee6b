package com.dianping.shield.component.entity;

import android.widget.FrameLayout;

import com.dianping.agentsdk.framework.CellItem;

/**
 * A page-layer cell: its list position, its extra data and the layout it was last given.
 */
public class CellLayoutInfo {
    public CellItem cell;
    public int index;
    public Object extra;
    public FrameLayout.LayoutParams layoutParams;
}
