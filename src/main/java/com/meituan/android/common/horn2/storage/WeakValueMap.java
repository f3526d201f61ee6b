/*
 * Maps keys to weakly held values, so a value can be garbage-collected while still mapped. Cleared
 * references arrive on the queue, and purgeCleared, run at the start of each get, removes their
 * keys. put does not purge, so cleared entries stay until the next get.
 */
package com.meituan.android.common.horn2.storage;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 值为弱引用的Map，值被回收后对应的key会被移除。
 *
 * @param <K>
 * @param <V>
 */
public final class WeakValueMap<K, V> {
    @GuardedBy("this")
    public final HashMap<K, WeakReference<V>> map = new HashMap<>();
    public final ReferenceQueue<V> queue = new ReferenceQueue<V>();

    public void purgeCleared() {
        while (true) {
            WeakValueRef ref = (WeakValueRef) queue.poll();
            if (ref == null) {
                break;
            } else {
                synchronized (this) {
                    // The identity check protects an entry that put has since replaced under the
                    // same key; only the cleared reference's own slot is removed.
                    if (map.get(ref.key) == ref) {
                        map.remove(ref.key);
                    }
                }
            }
        }
    }

    @Nullable
    public V get(K key) {
        purgeCleared();
        synchronized (this) {
            WeakReference<V> ref = map.get(key);
            return ref != null ? ref.get() : null;
        }
    }

    public void put(@NonNull K key, @NonNull V value) {
        WeakValueRef ref = new WeakValueRef(key, value, queue);
        synchronized (this) {
            map.put(key, ref);
        }
    }

    /**
     * Carries its key so purgeCleared can find the map slot after the value has been collected.
     */
    public final class WeakValueRef extends WeakReference<V> {
        public final K key;

        public WeakValueRef(K key, V value, ReferenceQueue<? super V> queue) {
            super(value, queue);
            this.key = key;
        }
    }
}
