package com.dianping.shield.node.useritem;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The divider a row draws, and which dividers of a section show.
 */
public class DividerStyle {
    public Drawable drawable;
    public Rect offset;
    public ShowType showType = ShowType.DEFAULT;

    public enum ShowType {
        LAST_BOTTOM_ONLY, DEFAULT, NONE, NO_TOP_BOTTOM, NO_TOP, NO_BOTTOM
    }
}
