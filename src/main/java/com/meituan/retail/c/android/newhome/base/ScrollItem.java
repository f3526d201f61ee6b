package com.meituan.retail.c.android.newhome.base;

/** A part of the home page that follows the page's list as it scrolls. */
public interface ScrollItem {

    /** The list's scroll state changed (AbsListView.OnScrollListener's states). */
    void onScrollStateChanged(int newState);

    /** The list's first visible item changed from oldPosition to newPosition. */
    void onItemChanged(int oldPosition, int newPosition);
}
