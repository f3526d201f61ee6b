/*
 * Groups handlers by message id and gives each registration a string id built from a prefix and a
 * running counter, so a handler can later be removed by that id, from one group, or from every
 * group at once. handlersByKey holds the handler list for each message id, and keyIndex maps each
 * registration id back to its (message id, handler) pair; register and each removal path update
 * both maps together. dispatch looks up one group, runs the invoker on each handler and collects
 * the non-null results. clear empties both maps and restarts the counter, so ids issued afterwards
 * repeat earlier ones.
 */
package com.dianping.agentsdk.framework;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HandlerMap<H> {
    /**
     * Decides what calling a handler means and what it returns to dispatch; a null return adds
     * nothing to the result list.
     */
    public interface Invoker<T> {
        Object invoke(Object msg, Object handler);
    }

    /**
     * Prepended to every registration id; a null prefix counts as empty.
     */
    public String prefix;
    public Invoker<H> invoker;
    /**
     * Appended to the prefix and only grows between clears, so ids stay distinct until clear
     * resets it to 0.
     */
    public int nextId = 0;
    /**
     * Maps a message id to the handlers registered under it, in registration order; a group's list
     * stays in the map even after its last handler is removed.
     */
    public ConcurrentHashMap<String, CopyOnWriteArrayList<H>> handlersByKey = new ConcurrentHashMap<>();
    /**
     * Maps a registration id to the (message id, handler) pair it was issued for; unregisterKey
     * uses it to turn an id back into a removal, and register uses it to find the existing id on
     * re-registration.
     */
    public ConcurrentHashMap<String, Pair<String, H>> keyIndex = new ConcurrentHashMap<>();

    public HandlerMap(@NonNull String idPrefix, Invoker<H> invoker) {
        this.prefix = idPrefix;
        this.invoker = invoker;
    }

    /**
     * The null checks cover the public map fields having been set to null.
     */
    public final void clear() {
        if (handlersByKey != null) {
            handlersByKey.clear();
        }
        if (keyIndex != null) {
            keyIndex.clear();
        }
        nextId = 0;
    }

    /**
     * Returns a new list on every call; it is empty when no group matches, when the group is empty
     * or when the invoker is null.
     */
    public final ArrayList<Object> dispatch(Object msg) {
        ArrayList<Object> list = new ArrayList<>();
        // msg picks the group: the handlers registered under its message id are dispatched.
        CopyOnWriteArrayList<H> handlers = handlersByKey.get(String.valueOf(msg));
        // The lookup key is String.valueOf(msg), so a String message matches a group by its own
        // text, and a null message matches a group registered under "null".
        if (handlers != null) {
            if (!handlers.isEmpty()) {
                // CopyOnWriteArrayList iterates over a snapshot, so handlers that an invoked
                // handler adds or removes take effect only on the next dispatch.
                for (H handler : handlers) {
                    // The list accepts null elements; they are skipped rather than passed to the
                    // invoker.
                    if (handler == null) {
                        continue;
                    }
                    Object item = invoker != null ? invoker.invoke(msg, handler) : null;
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Adds handler to the msgId group and returns a new id; if the same handler (by equals) is
     * already in that group, it returns the existing id and adds nothing. Example with prefix
     * "P_": A under "x" gives "P_0", B under "x" gives "P_1", A under "x" again gives "P_0", and A
     * under "y" gives "P_2".
     */
    public final String register(@NonNull String msgId, @NonNull H handler) {
        // Recreates the public maps if they were set to null, so registration does not run into a
        // null map.
        if (handlersByKey == null) {
            handlersByKey = new ConcurrentHashMap<>();
        }
        if (keyIndex == null) {
            keyIndex = new ConcurrentHashMap<>();
        }
        CopyOnWriteArrayList<H> handlers = handlersByKey.get(msgId);
        // The first registration for a message id creates that id's group.
        if (handlers == null) {
            handlers = new CopyOnWriteArrayList<>();
            handlersByKey.put(msgId, handlers);
        }
        if (handlers.contains(handler)) {
            // Already registered: return the id it was registered under
            for (Map.Entry<String, Pair<String, H>> entry : keyIndex.entrySet()) {
                Pair<String, H> item = entry.getValue();
                if (item instanceof Pair) {
                    if (ObjectsCompat.equals(item.first, msgId) && ObjectsCompat.equals(item.second, handler)) {
                        return entry.getKey();
                    }
                }
            }
            // Reached only when the handler is in the group but keyIndex holds no pair matching
            // it.
            return null;
        } else {
            handlers.add(handler);
            // The id is built before the counter advances, so the first id after construction or
            // clear ends in 0.
            String id = (prefix != null ? prefix : "") + (nextId++);
            keyIndex.put(id, new Pair<>(msgId, handler));
            return id;
        }
    }

    /**
     * Removes handler from every group that contains it, and removes the matching index entry for
     * each of those groups, so the ids issued for it there are dropped.
     */
    public final void unregister(@NonNull H handler) {
        if (handlersByKey == null) {
            return;
        }
        if (handlersByKey.isEmpty()) {
            return;
        }
        for (Map.Entry<String, CopyOnWriteArrayList<H>> entry : handlersByKey.entrySet()) {
            CopyOnWriteArrayList<H> handlers = entry.getValue();
            if (handlers == null) {
                continue;
            }
            if (handlers.isEmpty()) {
                continue;
            }
            if (handlers.contains(handler)) {
                handlers.remove(handler);
                removeIndexEntry(entry.getKey(), handler);
            }
        }
    }

    /**
     * Resolves a registration id to its pair and removes only that handler from only that group;
     * an unknown id, or a pair with a null part, changes nothing.
     */
    public final void unregisterKey(@NonNull String id) {
        if (keyIndex == null) {
            return;
        }
        if (keyIndex.isEmpty()) {
            return;
        }
        Pair<String, H> item = keyIndex.get(id);
        if (item == null) {
            return;
        }
        if (item.first == null) {
            return;
        }
        if (item.second == null) {
            return;
        }
        // removeHandler also drops the index entry, so a second call with the same id finds
        // nothing and returns early.
        removeHandler(item.first, item.second);
    }

    /**
     * Removes handler from the msgId group only; other groups that hold the same handler keep it.
     */
    public final void removeHandler(@NonNull String msgId, @NonNull H handler) {
        if (handlersByKey == null) {
            return;
        }
        if (handlersByKey.isEmpty()) {
            return;
        }
        CopyOnWriteArrayList<H> handlers = handlersByKey.get(msgId);
        if (handlers == null) {
            return;
        }
        if (handlers.isEmpty()) {
            return;
        }
        // The index entry is touched only when the handler was actually found in the group.
        if (handlers.contains(handler)) {
            handlers.remove(handler);
            removeIndexEntry(msgId, handler);
        }
    }

    /**
     * Scans keyIndex linearly for the first entry whose pair equals (msgId, handler) and removes
     * it. register adds an index entry only when the handler is not yet in the group, so while
     * both maps are updated together there is at most one match.
     */
    public final void removeIndexEntry(@NonNull String msgId, @NonNull H handler) {
        if (keyIndex == null) {
            return;
        }
        if (keyIndex.isEmpty()) {
            return;
        }
        String key = null;
        for (Map.Entry<String, Pair<String, H>> entry : keyIndex.entrySet()) {
            Pair<String, H> item = entry.getValue();
            // The instanceof test also serves as a null check on the stored pair.
            if (item instanceof Pair) {
                if (ObjectsCompat.equals(item.first, msgId) && ObjectsCompat.equals(item.second, handler)) {
                    key = entry.getKey();
                    break;
                }
            }
        }
        keyIndex.remove(key);
    }
}
