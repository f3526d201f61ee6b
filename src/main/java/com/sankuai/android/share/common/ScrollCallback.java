/*
 * Lets the poster adapter drive the list. resetIndicators highlights the first dot, and
 * scrollToIndex animates to a position and marks it selected at once rather than when scrolling
 * settles.
 */
package com.sankuai.android.share.common;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.common.util.PosterAdapter;

public final class ScrollCallback implements PosterAdapter.PosterListener{

    public final LinearLayout indicatorLayout;
    public final RecyclerView recyclerView;
    public final PosterShareFragment host;

    public ScrollCallback(PosterShareFragment host, RecyclerView recyclerView, LinearLayout indicatorLayout) {
        this.host = host;
        this.recyclerView = recyclerView;
        this.indicatorLayout = indicatorLayout;
    }

    @Override
    public void resetIndicators() {
        PosterShareFragment.highlightIndicator(host, indicatorLayout, 0);
    }

    @Override
    public void scrollToIndex(int position) {
        recyclerView.smoothScrollToPosition(position);
        host.posterAdapter.setSelectedPosition(position);
    }
}
