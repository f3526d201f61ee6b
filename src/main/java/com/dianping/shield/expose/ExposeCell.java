/*
 * Contract for a cell that tracks exposure: it gets an expose callback and appearance-change
 * callbacks, and offers its items by index through a count and a getter that may return null.
 */
package com.dianping.shield.expose;

import com.dianping.shield.node.cellnode.AppearanceChange;
import com.dianping.shield.node.cellnode.AppearanceEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExposeCell<T> {
    void onExpose(@NotNull AppearanceChange<ExposeCell<T>> appearanceChange);

    void onAppearanceChanged(@Nullable AppearanceEvent appearanceEvent, @NotNull AppearanceChange<ExposeCell<T>> appearanceChange);

    int getExposeCount();

    @Nullable
    T getExposeItem(int index);
}
