/*
 * Pooled record of one three-axis sensor reading with its elapsed time. obtain reuses an entry
 * from the pool when the pool gives one and otherwise constructs one. recycle zeroes the fields
 * and releases the entry back to the pool, and clearPool hands off to the pool's own recycle.
 */
package com.meituan.android.yoda.model.behavior.entry;

import com.meituan.android.yoda.interfaces.StorageConfig;
import com.meituan.android.yoda.model.behavior.collection.ObjectPool;

public final class SensorEntry implements StorageConfig {

    /**
     * Its size of 60 equals the sensors store capacity in BehaviorCollector.
     */
    public static ObjectPool<SensorEntry> pool = new ObjectPool<>(60);
    public float x;
    public float y;
    public float z;
    public long time;
    public StringBuilder buffer = new StringBuilder();

    public SensorEntry(float x, float y, float z, long time) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.time = time;
    }

    public static SensorEntry obtain(float x, float y, float z, long time) {
        SensorEntry entry = pool.acquire();
        if (entry == null) {
            entry = new SensorEntry(x, y, z, time);
        } else {
            entry.x = x;
            entry.y = y;
            entry.z = z;
            entry.time = time;
        }
        return entry;
    }

    @Override
    public final void recycle() {
        x = 0;
        y = 0;
        z = 0;
        time = 0;
        buffer.delete(0, buffer.length());
        pool.release(this);
    }

    @Override
    public final String toString() {
        buffer.delete(0, buffer.length());
        // x 0.1, y -0.2 and z 9.8 at time 50 render as "(0.1,-0.2,9.8,50)".
        return buffer.append("(").append(x).append(",").append(y).append(",")
                .append(z).append(",").append(time).append(")").toString();
    }

    public static void clearPool() {
        pool.recycle();
    }
}
