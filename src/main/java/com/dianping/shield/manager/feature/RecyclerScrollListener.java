package com.dianping.shield.manager.feature;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a RecyclerView is attached, and on scrolls with total distance.
 */
public interface RecyclerScrollListener {
    void onRecyclerAttached(@NotNull RecyclerView recyclerView);
    void onRecyclerScrolled(@NotNull RecyclerView recyclerView, int totalDistance);
}
