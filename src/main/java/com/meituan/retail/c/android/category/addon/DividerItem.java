package com.meituan.retail.c.android.category.addon;

/** A divider row of the exchange list: its left inset and height in pixels and its colour. */
class DividerItem {
    final int leftInset;
    final int height;
    final int colorRes;

    DividerItem(int leftInset, int height, int colorRes) {
        this.leftInset = leftInset;
        this.height = height;
        this.colorRes = colorRes;
    }
}
