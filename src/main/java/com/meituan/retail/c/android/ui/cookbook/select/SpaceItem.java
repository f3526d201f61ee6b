package com.meituan.retail.c.android.ui.cookbook.select;

/** A blank row of the list: its height in pixels and its colour. */
public class SpaceItem {

    public final int height;
    public final int color;

    public SpaceItem(int height, int color) {
        this.height = height;
        this.color = color;
    }
}
