/*
 * Every override changes the backing list first and notifies afterwards, so listeners already see
 * the new contents. Insertions and removals go through inserted and removed, while set and clear
 * notify directly. Each loop walks a copy of the listener list, so a callback can add or remove
 * listeners without disturbing the loop in progress.
 */
package com.dianping.shield.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An array list that tells its listeners of each insertion, removal, replacement and clearing.
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
    private final List<ObservableListListener> listeners = new ArrayList<>();

    @Override
    public void addOnListChangedCallback(ObservableListListener<? extends ObservableList<T>> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnListChangedCallback(ObservableListListener<? extends ObservableList<T>> listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean add(T item) {
        super.add(item);
        // The new element sits at the end, so its index is size() - 1 after the add. For example,
        // adding to a 3-item list reports index 3 and count 1.
        inserted(size() - 1, Collections.singletonList(item));
        return true;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        inserted(index, Collections.singletonList(item));
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        // start is read before the add because the appended items begin there. The listeners get a
        // copy of the items, and an empty collection sends no event.
        int start = size();
        boolean changed = super.addAll(items);
        if (changed) {
            inserted(start, new ArrayList<>(items));
        }
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> items) {
        boolean changed = super.addAll(index, items);
        if (changed) {
            inserted(index, new ArrayList<>(items));
        }
        return changed;
    }

    @Override
    public T set(int index, T item) {
        T old = super.set(index, item);
        for (ObservableListListener listener : new ArrayList<>(listeners)) {
            listener.onItemsReplaced(this, index, 1, Collections.singletonList(old));
        }
        return old;
    }

    @Override
    public T remove(int index) {
        T old = super.remove(index);
        removed(index, Collections.singletonList(old));
        return old;
    }

    @Override
    public boolean remove(Object item) {
        // Delegates to remove(int) so the removed event fires from one place. An absent item
        // returns false and sends no event.
        int index = indexOf(item);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        for (ObservableListListener listener : new ArrayList<>(listeners)) {
            listener.onCleared(this);
        }
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        // Copies the range first, because a subList view over it becomes invalid once
        // super.removeRange changes the list's structure.
        List<T> old = new ArrayList<>(subList(fromIndex, toIndex));
        super.removeRange(fromIndex, toIndex);
        removed(fromIndex, old);
    }

    private void inserted(int index, List items) {
        for (ObservableListListener listener : new ArrayList<>(listeners)) {
            listener.onItemsInserted(this, index, items.size(), items);
        }
    }

    private void removed(int index, List items) {
        for (ObservableListListener listener : new ArrayList<>(listeners)) {
            listener.onItemsRemoved(this, index, items.size(), items);
        }
    }
}
