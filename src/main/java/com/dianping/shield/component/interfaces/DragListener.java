/*
 * Receives the start of a drag on a ContainerRecyclerView and then its x and y positions.
 */
package com.dianping.shield.component.interfaces;

import com.dianping.shield.component.widgets.ContainerRecyclerView;

import org.jetbrains.annotations.NotNull;

public interface DragListener {
    void onDragStart(@NotNull ContainerRecyclerView view);

    void onDrag(@NotNull ContainerRecyclerView view, float x, float y);
}
