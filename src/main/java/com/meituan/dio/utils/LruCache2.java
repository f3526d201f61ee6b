/*
 * Keeps at most five entries in a LinkedHashMap ordered by access, and evicts the least recently
 * used ones after each put. It also counts hits and misses, which toString reports. The instance
 * lock guards the map and the counters, and size mirrors the entry count so that eviction can
 * compare it with maxSize.
 */
package com.meituan.dio.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class LruCache2<K,V> {

    /**
     * Access order (the third argument is true) makes each get move its entry to the end, so
     * trimToSize can evict from the front.
     */
    public final LinkedHashMap<K,V> map = new LinkedHashMap<K,V>(0, 0.75f, true);

    public int hitCount;
    public int missCount;
    public int size;


    public final V get(K key){
        Objects.requireNonNull(key,"key == null");
        synchronized (this){
            V v = map.get(key);
            if(v != null){
                hitCount++;
                return v;
            }
            missCount++;
        }
        return null;
    }

    public final V put(K key ,V value){
        V oldValue;
        synchronized (this){
            // Incremented before the put and undone when a key is replaced, so replacing an
            // existing key leaves size unchanged.
            size ++;
            oldValue = map.put(key,value);
            if(oldValue != null){
                size --;
            }
        }

        // Runs after the lock is released, and trimToSize takes the lock again for each eviction.
        trimToSize();
        return  oldValue;
    }

    public final V remove(K key){
        synchronized (this){
            V v = map.remove(key);
            if(v != null){
                size --;
            }
            return v;
        }
    }

    public final void trimToSize() {
        while(true){
            synchronized (this){
                if(size < 0 || (map.isEmpty() && size != 0)){
                    throw new IllegalStateException(LruCache2.class.getName() +
                            ".sizeOf() is reporting inconsistent results!");
                }
                if (size <= maxSize){
                    break;
                }

                // The map is in access order, so the first entry is the least recently used
                Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
                Map.Entry<K, V> toEvict = iterator.hasNext() ? iterator.next() : null;

                if (toEvict == null) {
                    break;
                }

                K key = toEvict.getKey();
                V value = toEvict.getValue();
                map.remove(key);
                size--;
            }
        }
    }

    private int maxSize = 5;


    @Override
    public final synchronized String toString() {
        int accesses = hitCount + missCount;
        // Integer percentage, truncated: 2 hits and 1 miss give 66.
        int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
                maxSize, hitCount, missCount, hitPercent);
    }

}
