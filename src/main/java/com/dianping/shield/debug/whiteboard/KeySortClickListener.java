/*
 * Toggles the key sort, sorts the adapter and marks the title bar. Descending is chosen only when
 * the list is already sorted by key ascending; coming from a type sort, it starts ascending.
 */
package com.dianping.shield.debug.whiteboard;

import android.view.View;

/**
 * Sorts the list by key: ascending first, then each click turns the direction.
 */
public class KeySortClickListener implements View.OnClickListener {
    private final TitleLayout titleLayout;
    private final WhiteBoardAdapter adapter;

    public KeySortClickListener(TitleLayout titleLayout, WhiteBoardAdapter adapter) {
        this.titleLayout = titleLayout;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        WhiteBoardAdapter.SortStyle style = adapter.sortRule == TitleLayout.SortRule.KEY
                && adapter.sortStyle == WhiteBoardAdapter.SortStyle.ASC ? WhiteBoardAdapter.SortStyle.DESC : WhiteBoardAdapter.SortStyle.ASC;
        adapter.sort(style, TitleLayout.SortRule.KEY);
        // The title mark follows the adapter's new state, so the next click reads a matching
        // order.
        titleLayout.showSort(TitleLayout.SortRule.KEY, style);
    }
}
