package com.dianping.shield.node.adapter;

import android.widget.FrameLayout;

/**
 * Tells whether a cell's new layout differs from the one it has.
 */
public class LayoutChangeDetector {

    public boolean isChanged(FrameLayout.LayoutParams old, FrameLayout.LayoutParams next) {
        if (old == null || next == null) {
            return old != next;
        }
        return old.width != next.width || old.height != next.height || old.gravity != next.gravity
                || old.leftMargin != next.leftMargin || old.topMargin != next.topMargin
                || old.rightMargin != next.rightMargin || old.bottomMargin != next.bottomMargin;
    }
}
