/*
 * Pooled record of a pointer's raw screen position, pointer count and elapsed time. obtain reuses
 * an entry from the pool when the pool gives one and otherwise constructs one. recycle zeroes the
 * fields and releases the entry back to the pool. clearPool hands off to the pool's own recycle.
 */
package com.meituan.android.yoda.model.behavior.entry;

import com.meituan.android.yoda.interfaces.StorageConfig;
import com.meituan.android.yoda.model.behavior.collection.ObjectPool;

public final class PointerEntry implements StorageConfig {

    /**
     * Its size of 60 equals the pointers store capacity in BehaviorCollector.
     */
    public static ObjectPool<PointerEntry> pool = new ObjectPool<>(60);
    public float x;
    public float y;
    public int pointerCount;
    public long time;
    public StringBuilder buffer = new StringBuilder();

    public PointerEntry(float x, float y, int pointerCount, long time) {
        this.x = x;
        this.y = y;
        this.pointerCount = pointerCount;
        this.time = time;
    }

    public static PointerEntry obtain(float x, float y, int pointerCount, long time) {
        PointerEntry entry = pool.acquire();
        if (entry == null) {
            entry = new PointerEntry(x, y, pointerCount, time);
        } else {
            entry.x = x;
            entry.y = y;
            entry.pointerCount = pointerCount;
            entry.time = time;
        }
        return entry;
    }

    @Override
    public final void recycle() {
        x = 0;
        y = 0;
        pointerCount = 0;
        time = 0;
        buffer.delete(0, buffer.length());
        pool.release(this);
    }

    @Override
    public final String toString() {
        buffer.delete(0, buffer.length());
        // x 10.5 and y 20.0 with two pointers at time 300 render as "(10.5,20.0,2,300)".
        return buffer.append("(").append(x).append(",").append(y).append(",")
                .append(pointerCount).append(",").append(time).append(")").toString();
    }

    public static void clearPool() {
        pool.recycle();
    }

}
