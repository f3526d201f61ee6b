/*
 * Process-wide in-memory key-value store with one map per lifecycle owner, guarded by a read-write
 * lock of which only the write side is taken. Putting values for a new owner registers this object
 * as that owner's observer, and the owner's ON_DESTROY removes its map and the observer.
 */
package com.meituan.android.neohybrid.storage;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MemoryStorage implements LifecycleObserver {

    /**
     * Weak keys let an owner's map be dropped once the owner is unreachable, even without
     * ON_DESTROY.
     */
    private Map<LifecycleOwner, Map<String, Object>> storageMap = new WeakHashMap<>();
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Only DESTROYED is below INITIALIZED, so this rejects just null and destroyed owners.
     */
    private boolean isLifecycleActive(LifecycleOwner lifecycleOwner) {
        return null != lifecycleOwner
                && lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        if (null != owner) {
            removeStorage(owner);
            owner.getLifecycle().removeObserver(this);
        }
    }

    public void removeStorage(LifecycleOwner lifecycleOwner) {
        lock.writeLock().lock();
        try {
            storageMap.remove(lifecycleOwner);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns null for a destroyed owner, empty keys, or an owner with no map or an empty one;
     * otherwise each requested key maps to its value, or to null when absent.
     */
    public Map<String, Object> getValues(LifecycleOwner lifecycleOwner, Set<String> keys) {
        if (isLifecycleActive(lifecycleOwner) && !(keys == null || keys.isEmpty())) {
            lock.writeLock().lock();
            try {
                Map<String, Object> map = storageMap.get(lifecycleOwner);
                if (map == null || map.isEmpty()) {
                    return null;
                }
                Map<String, Object> lifecycleMap = new HashMap<>();
                for (String key : keys) {
                    lifecycleMap.put(key, map.get(key));
                }
                return lifecycleMap;
            } finally {
                lock.writeLock().unlock();
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the stored inner map itself, or null if the owner has none.
     */
    public Map<String, Object> getStorage(LifecycleOwner lifecycleOwner) {
        if (!isLifecycleActive(lifecycleOwner)) {
            return null;
        } else {
            lock.writeLock().lock();
            try {
                return storageMap.get(lifecycleOwner);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * The observer is added only when the owner's map is first created; later puts merge into it,
     * replacing values for repeated keys.
     */
    public void putValues(LifecycleOwner lifecycleOwner, Map<String, Object> values) {
        if (isLifecycleActive(lifecycleOwner) && !(values == null || values.isEmpty())) {
            lock.writeLock().lock();
            try {
                Map<String, Object> map;
                if (storageMap.containsKey(lifecycleOwner)) {
                    map = storageMap.get(lifecycleOwner);
                } else {
                    map = new HashMap<>();
                    storageMap.put(lifecycleOwner, map);
                    lifecycleOwner.getLifecycle().addObserver(this);
                }
                map.putAll(values);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }


    private MemoryStorage() {
    }

    /**
     * The holder class builds the one instance when getInstance first runs.
     */
    public static MemoryStorage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {

        private static final MemoryStorage INSTANCE = new MemoryStorage();
    }

}
