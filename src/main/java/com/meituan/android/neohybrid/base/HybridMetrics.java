/*
 * Keeps metrics for a hybrid page, one store per key object through forObject, holding first-seen
 * timestamps in insertion order, named counters, a lazily created session id and a one-time init
 * flag. Keys are held weakly, so a store can be dropped once its key object is collected. A null
 * key gets a new store that is not registered and is not shared.
 */
package com.meituan.android.neohybrid.base;

import android.text.TextUtils;

import com.meituan.android.neohybrid.base.param.ParamStore;
import com.meituan.android.paybase.utils.NetworkUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

public final class HybridMetrics extends ParamStore {
    /**
     * Weak keys let the garbage collector drop a store together with its key object.
     */
    public static final WeakHashMap instances = new WeakHashMap();
    public final HashSet reportedKeys = new HashSet<>();
    public final HashMap counters = new HashMap();
    public final LinkedHashMap timestamps = new LinkedHashMap();
    public String pageTag;
    public volatile String sessionId;

    public static HybridMetrics forObject(Object obj) {
        if (obj == null) {
            return new HybridMetrics();
        }
        HybridMetrics hybridMetrics = (HybridMetrics) instances.get(obj);
        if (hybridMetrics == null) {
            hybridMetrics = new HybridMetrics();
            instances.put(obj, hybridMetrics);
        }
        return hybridMetrics;
    }

    public final long getCreateTime() {
        Long l = (Long) this.timestamps.get("onCreate");
        // Returns 0 when no create time was recorded.
        return l != null ? l.longValue() : 0;
    }

    public final void setCreateTime(Long time) {
        // The first create time wins; later calls are ignored.
        if (!this.timestamps.containsKey("onCreate")) {
            this.timestamps.put("onCreate", time);
        }
    }

    /**
     * Returns the count before incrementing: the first call for a key returns 0 and stores 1.
     */
    public final int incrementCounter(String key) {
        Integer value = (Integer) this.counters.get(key);
        if (value == null) {
            value = 0;
        }
        this.counters.put(key, value + 1);
        return value;
    }

    public final void recordTime(String key) {
        Long value = Long.valueOf(System.currentTimeMillis());
        // Only the first time for each key is kept, so repeated calls do not move a timestamp.
        if (!this.timestamps.containsKey(key)) {
            this.timestamps.put(key, value);
        }
    }

    /**
     * Joins the timestamps in insertion order; 100 then 250 gives "100,250", and an empty map
     * gives "".
     */
    public final String joinTimestamps() {
        StringBuilder sb = new StringBuilder();
        for (Long l : (Collection<Long>) this.timestamps.values()) {
            sb.append(",");
            sb.append(l);
        }
        if (sb.length() > 0) {
            // Removes the leading comma added before the first value.
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    public final String getPageTag() {
        return pageTag;
    }

    public final void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public final String getSessionId() {
        if (TextUtils.isEmpty(this.sessionId)) {
            // The id is created inside a lock and the field is volatile, so threads that read it
            // after creation get the same id.
            synchronized (this) {
                if (this.sessionId == null) {
                    this.sessionId = NetworkUtils.randomId();
                }
            }
        }
        return this.sessionId;
    }

    /**
     * Returns true only on the first call for each store, and false from then on.
     */
    public final boolean markInitSuccessOnce() {
        if (TextUtils.isEmpty("b_pay_hybrid_init_container_succ_mv")) {
            return false;
        }
        boolean alreadyInit = this.reportedKeys.contains("b_pay_hybrid_init_container_succ_mv");
        if (!alreadyInit) {
            this.reportedKeys.add("b_pay_hybrid_init_container_succ_mv");
        }
        return !alreadyInit;
    }
}
