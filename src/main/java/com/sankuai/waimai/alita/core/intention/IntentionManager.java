/*
 * Keeps one BizManager per key in a process-wide singleton, created on first lookup;
 * getBizManager, get and getContainer all read the same map, so each returns the same instance for
 * a given key. Each BizManager stores the latest intention per key and hands every update first to
 * its general listeners, then to the subscriptions whose key matches. The IntentionTask that
 * subscribe returns points back at its BizManager, so dispose can remove it.
 */
package com.sankuai.waimai.alita.core.intention;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per business, the intentions the rules have raised and who listens to them.
 */
public final class IntentionManager {
    private static final IntentionManager INSTANCE = new IntentionManager();
    private final Map<String, BizManager> managers = new ConcurrentHashMap<>();

    public static IntentionManager getInstance() {
        return INSTANCE;
    }

    public BizManager getBizManager(String biz) {
        // computeIfAbsent on a ConcurrentHashMap creates at most one BizManager per key even under
        // concurrent calls; a null key throws NullPointerException.
        return managers.computeIfAbsent(biz, k -> new BizManager());
    }

    /** The intentions of one business or strategy. */
    public BizManager get(String strategy) {
        return getBizManager(strategy);
    }

    public BizManager getContainer(String bizKey) {
        return getBizManager(bizKey);
    }

    public interface IntentionListener {
        void onIntention(AlitaIntention intention);
    }

    public static final class BizManager {
        /**
         * Copy-on-write lists let updateIntention iterate while other threads add listeners or
         * dispose subscriptions; a callback that disposes during an update still sees the snapshot
         * taken when iteration began.
         */
        private final List<IntentionListener> listeners = new CopyOnWriteArrayList<>();
        private final List<IntentionTask> subscriptions = new CopyOnWriteArrayList<>();
        private final Map<String, AlitaIntention> intentions = new ConcurrentHashMap<>();

        public void addIntentionListener(IntentionListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        /** Subscribes to one intention by key; the returned task ends the subscription. */
        public IntentionTask subscribe(String intention, IntentionObserver.IntentionChangeListener listener) {
            IntentionTask task = new IntentionTask(this, intention, listener);
            subscriptions.add(task);
            return task;
        }

        void unsubscribe(IntentionTask task) {
            subscriptions.remove(task);
        }

        /**
         * Stores the intention under its key and tells the listeners, and the subscribers of that
         * key with the value it replaces.
         */
        public void updateIntention(AlitaIntention intention) {
            if (intention == null || intention.getKey() == null) {
                return;
            }
            // put returns the intention this one replaces, or null the first time the key is seen,
            // and that becomes the previous argument below.
            AlitaIntention previous = intentions.put(intention.getKey(), intention);
            for (IntentionListener listener : listeners) {
                listener.onIntention(intention);
            }
            for (IntentionTask task : subscriptions) {
                // Matching is exact string equality of keys; a subscription with a null listener
                // is skipped.
                if (intention.getKey().equals(task.intention) && task.listener != null) {
                    task.listener.onIntentionChanged(intention, previous);
                }
            }
        }

        public void removeIntention(String key) {
            if (key != null) {
                // Removal notifies no one, so the next update for this key reports previous as
                // null.
                intentions.remove(key);
            }
        }

        public AlitaIntention getIntention(String key) {
            return key == null ? null : intentions.get(key);
        }
    }
}
