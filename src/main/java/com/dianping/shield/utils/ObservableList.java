/*
 * A List that lets callers register listeners for its changes. Listeners extend the nested
 * abstract class, and each callback receives the changed list as its sender.
 */
package com.dianping.shield.utils;

import java.util.List;

/**
 * A list that tells its listeners how it changes.
 */
public interface ObservableList<T> extends List<T> {

    void addOnListChangedCallback(ObservableListListener<? extends ObservableList<T>> listener);

    void removeOnListChangedCallback(ObservableListListener<? extends ObservableList<T>> listener);

    /**
     * Every callback is abstract, so a listener must implement all six even if it uses only some
     * of them.
     */
    abstract class ObservableListListener<L> {
        public abstract void onChanged(L sender);

        public abstract void onItemsInserted(L sender, int index, int count, List<? extends Object> items);

        public abstract void onItemRangeInserted(L sender, int index, int count);

        public abstract void onCleared(L sender);

        public abstract void onItemsRemoved(L sender, int index, int count, List<? extends Object> items);

        public abstract void onItemsReplaced(L sender, int index, int count, List<? extends Object> items);
    }
}
