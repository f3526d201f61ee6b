package com.dianping.shield.manager.feature;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hears the page's recycler view attach and its scroll state change.
 */
public interface RecyclerScrollListener {
    void onRecyclerAttached(RecyclerView recyclerView);

    void onRecyclerScrolled(RecyclerView recyclerView, int newState);
}
