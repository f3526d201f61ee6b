/*
 * Pooled record of a touch: its raw screen position, the touched view's class name and the view
 * id. It has no time field. obtain reuses an entry from the pool when the pool gives one and
 * otherwise constructs one. recycle clears the fields and releases the entry back to the pool.
 */
package com.meituan.android.yoda.model.behavior.entry;

import com.meituan.android.yoda.interfaces.StorageConfig;
import com.meituan.android.yoda.model.behavior.collection.ObjectPool;

public final class TouchEntry implements StorageConfig {

    public static ObjectPool<TouchEntry> pool = new ObjectPool<>(15);
    public float x;
    public float y;
    /**
     * The touched view's class name, or "Empty Zone" when BehaviorCollector had no view.
     */
    public String target;
    public int viewId;
    public StringBuilder buffer = new StringBuilder();

    public TouchEntry(float x, float y, String target, int viewId) {
        this.x = x;
        this.y = y;
        this.target = target;
        this.viewId = viewId;
    }

    public static TouchEntry obtain(float x, float y, String target, int viewId) {
        TouchEntry entry = pool.acquire();
        if (entry == null) {
            entry = new TouchEntry(x, y, target, viewId);
        } else {
            entry.x = x;
            entry.y = y;
            entry.target = target;
            entry.viewId = viewId;
        }
        return entry;
    }


    @Override
    public final void recycle() {
        x = 0;
        y = 0;
        // Nulling the name keeps a pooled entry from holding the last target string.
        target = null;
        viewId = 0;
        buffer.delete(0, buffer.length());
        pool.release(this);
    }

    @Override
    public final String toString() {
        buffer.delete(0, buffer.length());
        // A touch at 12.0, 34.0 on a view of class a.B with id 7 renders as "(12.0,34.0,a.B,7)".
        return buffer.append("(").append(x).append(",")
                .append(y).append(",").append(target).append(",").append(viewId).append(")").toString();
    }

    public static void clearPool() {
        pool.recycle();
    }
}
