/*
 * Toggles the type-code sort, sorts the adapter and marks the title bar. Descending is chosen only
 * when the list is already sorted by type ascending; otherwise it goes ascending.
 */
package com.dianping.shield.debug.whiteboard;

import android.view.View;

/**
 * Sorts the list by type code: ascending first, then each click turns the direction.
 */
public class TypeSortClickListener implements View.OnClickListener {
    private final TitleLayout titleLayout;
    private final WhiteBoardAdapter adapter;

    public TypeSortClickListener(TitleLayout titleLayout, WhiteBoardAdapter adapter) {
        this.titleLayout = titleLayout;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The adapter's fields start as type ascending, so unless another sort ran first, the
        // first click here gives descending.
        WhiteBoardAdapter.SortStyle style = adapter.sortRule == TitleLayout.SortRule.TYPE
                && adapter.sortStyle == WhiteBoardAdapter.SortStyle.ASC ? WhiteBoardAdapter.SortStyle.DESC : WhiteBoardAdapter.SortStyle.ASC;
        adapter.sort(style, TitleLayout.SortRule.TYPE);
        titleLayout.showSort(TitleLayout.SortRule.TYPE, style);
    }
}
