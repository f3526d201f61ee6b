/*
 * Keeps ordered lists of event listeners and message receivers per business id, in two concurrent
 * maps. Registration and removal run as tasks on the core's worker, while lookups read the maps
 * directly on the calling thread and take the last element of a list, so the most recently added
 * entry wins. Unregistering removes emptied lists from the maps, and startAll and stopAll
 * broadcast to every listener under every id.
 */
package com.dianping.sdk.pike.service;

import com.meituan.miscmonitor.MonitorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReceiverRegistry {
    /**
     * Maps a business id to a list of EventListener2, oldest first; within this class the plain
     * ArrayLists are changed only inside worker tasks.
     */
    public final ConcurrentHashMap bizListeners;
    /**
     * Maps a business id to a list of MessageReceiver, with the same layout as bizListeners.
     */
    public final ConcurrentHashMap bizReceivers;
    public PikeServiceCore service;

    public ReceiverRegistry(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
        this.bizListeners = new ConcurrentHashMap();
        this.bizReceivers = new ConcurrentHashMap();
    }

    /**
     * Collects the last listener of each non-empty list, one per id, in map iteration order; e.g.
     * A→[l1,l2] and B→[l3] yield l2 and l3.
     */
    public final List<EventListener2> getLatestListeners() {
        ArrayList latestListeners = new ArrayList();
        for (Map.Entry entry : (java.util.Set<Map.Entry>) this.bizListeners.entrySet()) {
            List list = (List) entry.getValue();
            if (list != null && !list.isEmpty()) {
                latestListeners.add(list.get(list.size() - 1));
            }
        }
        return latestListeners;
    }

    public final MessageReceiver getLatestReceiver(String bizId) {
        List list;
        // A null or empty id, an unknown id or an empty list all give null, which
        // MessageDeliverHandler answers with ack status 0.
        if (androidx.core.math.CommonUtils.isNullOrEmpty(bizId) || (list = (List) this.bizReceivers.get(bizId)) == null || list.isEmpty()) {
            return null;
        }
        return (MessageReceiver) list.get(list.size() - 1);
    }

    public final EventListener2 getLatestListener(String bizId) {
        List list;
        if (androidx.core.math.CommonUtils.isNullOrEmpty(bizId) || (list = (List) this.bizListeners.get(bizId)) == null || list.isEmpty()) {
            return null;
        }
        return (EventListener2) list.get(list.size() - 1);
    }

    /**
     * Registration is asynchronous, so a lookup right after this call may not see the listener
     * yet; null or empty ids are dropped silently.
     */
    public final void registerListener(final String bizId, final EventListener2 eventListener2) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(bizId)) {
            return;
        }
        this.service.runOnWorker(new Runnable() {
            @Override
            public final void run() {
                List list;
                if (ReceiverRegistry.this.bizListeners.containsKey(bizId)) {
                    // Earlier listeners stay in the list; the new one is appended after them and
                    // so becomes the one getLatestListener returns.
                    MonitorLogger.log("ReceiverManager", "bizId: " + bizId + " event listener registered, do overwrite the previous.");
                    list = (List) ReceiverRegistry.this.bizListeners.get(bizId);
                } else {
                    list = new ArrayList();
                    ReceiverRegistry.this.bizListeners.put(bizId, list);
                }
                // Registering a listener that is already present keeps its old position, so it
                // does not become the latest again.
                if (list.contains(eventListener2)) {
                    return;
                }
                list.add(eventListener2);
            }
        });
    }

    public final void registerReceiver(final String bizId, final MessageReceiver messageReceiver) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(bizId)) {
            return;
        }
        this.service.runOnWorker(new Runnable() {
            @Override
            public final void run() {
                List list;
                if (ReceiverRegistry.this.bizReceivers.containsKey(bizId)) {
                    // As with listeners, the new receiver is appended and becomes the one
                    // getLatestReceiver returns, while earlier receivers remain.
                    MonitorLogger.log("ReceiverManager", "bizId: " + bizId + " receiver registered, do overwrite the previous.");
                    list = (List) ReceiverRegistry.this.bizReceivers.get(bizId);
                } else {
                    list = new ArrayList();
                    ReceiverRegistry.this.bizReceivers.put(bizId, list);
                }
                if (list.contains(messageReceiver)) {
                    return;
                }
                list.add(messageReceiver);
            }
        });
    }

    /**
     * Calls onStart on the calling thread for every non-null listener of every id, not just the
     * latest.
     */
    public final void startAll() {
        for (Map.Entry entry : (java.util.Set<Map.Entry>) this.bizListeners.entrySet()) {
            List list = (List) entry.getValue();
            if (list != null && !list.isEmpty()) {
                for (Object listener : list) {
                    if (listener != null) {
                        ((EventListener2) listener).onStart();
                    }
                }
            }
        }
    }

    /**
     * Mirrors startAll, calling onStop on every non-null listener.
     */
    public final void stopAll() {
        for (Map.Entry entry : (java.util.Set<Map.Entry>) this.bizListeners.entrySet()) {
            List list = (List) entry.getValue();
            if (list != null && !list.isEmpty()) {
                for (Object listener : list) {
                    if (listener != null) {
                        ((EventListener2) listener).onStop();
                    }
                }
            }
        }
    }

    public final void unregisterListener(final String bizId, final EventListener2 eventListener2) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(bizId)) {
            return;
        }
        this.service.runOnWorker(new Runnable() {
            @Override
            public final void run() {
                List list = (List) ReceiverRegistry.this.bizListeners.get(bizId);
                if (list != null) {
                    list.remove(eventListener2);
                    // Removing the emptied entry makes containsKey false, so a later
                    // registerListener starts a fresh list.
                    if (list.isEmpty()) {
                        ReceiverRegistry.this.bizListeners.remove(bizId);
                    }
                }
            }
        });
    }

    public final void unregisterReceiver(final String bizId, final MessageReceiver messageReceiver) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(bizId)) {
            return;
        }
        this.service.runOnWorker(new Runnable() {
            @Override
            public final void run() {
                List list = (List) ReceiverRegistry.this.bizReceivers.get(bizId);
                if (list != null) {
                    list.remove(messageReceiver);
                    // This keeps hasReceiver accurate, since it tests only whether the key is
                    // present and an empty list left in place would still count.
                    if (list.isEmpty()) {
                        ReceiverRegistry.this.bizReceivers.remove(bizId);
                    }
                }
            }
        });
    }

    /** The core's names for getLatestListeners and getLatestReceiver. */
    public final List<EventListener2> getListeners() {
        return getLatestListeners();
    }

    public final MessageReceiver getReceiver(String bizId) {
        return getLatestReceiver(bizId);
    }

    /**
     * True while a receiver list exists for the id, which, apart from worker tasks still queued,
     * matches getLatestReceiver returning non-null.
     */
    public final boolean hasReceiver(String bizId) {
        return androidx.core.math.CommonUtils.isNotEmpty(bizId) && this.bizReceivers.containsKey(bizId);
    }
}
