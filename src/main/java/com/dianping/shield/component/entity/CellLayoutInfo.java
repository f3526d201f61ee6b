package com.dianping.shield.component.entity;

import android.widget.FrameLayout;

/**
 * The layout a page-layer cell was last given.
 */
public class CellLayoutInfo {
    public FrameLayout.LayoutParams layoutParams;
}
