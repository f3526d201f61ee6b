/*
 * Keeps one delivery interval per Loader in a concurrent map and reports the smallest, so the
 * loader asking for the most frequent delivery sets the shared value. Callers register with
 * addDeliverInterval, read with getMinDeliverInterval and unregister with removeDeliverInterval.
 * An empty map reads as 30000, and exceptions from map calls are logged instead of thrown.
 */
package com.meituan.android.common.locate.strategy;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one delivery interval per Loader key. Readers get the smallest registered value.
 */
public class DeliverIntervalInfoStrategy {

    private static final String TAG = "DeliverIntervalInfoStrategy ";

    private DeliverIntervalInfoStrategy() {
    }

    /**
     * The JVM initializes HOLDER, and with it INSTANCE, only on first access, which gives one
     * lazily created instance without explicit locking.
     */
    public static class HOLDER {
        private static final DeliverIntervalInfoStrategy INSTANCE = new DeliverIntervalInfoStrategy();
    }

    public static DeliverIntervalInfoStrategy getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null Loader makes put throw; the catch
     * below logs it.
     */
    private final Map<Loader, Long> deliverIntervalMap = new ConcurrentHashMap<>();

    public void addDeliverInterval(Loader pageContext, long deliverInterval) {
        try {
            deliverIntervalMap.put(pageContext, deliverInterval);
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + "::addDeliverIntervalInfo:: Exception: " + e.toString(), 3);
        }
    }

    /**
     * Scans every registered value and keeps the lowest, e.g. {5000, 2000} gives 2000.
     */
    public long getMinDeliverInterval() {
        if (deliverIntervalMap.isEmpty()) {
            return 30000L;
        }

        long min = Long.MAX_VALUE;
        // found covers the map emptying between the isEmpty check and the loop, which would
        // otherwise return Long.MAX_VALUE.
        boolean found = false;
        try {
            for (Map.Entry<Loader, Long> entry : deliverIntervalMap.entrySet()) {
                min = Math.min(min, entry.getValue());
                found = true;
            }
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + "::getMinDeliverInterval:: Exception: " + e.toString(), 3);
        }
        if (!found) {
            return 30000L;
        }

        LocateLogUtil.log2Logan(TAG + "::getMinDeliverInterval:: " + min, 1);
        return min;
    }

    public void removeDeliverInterval(Loader pageContext) {
        try {
            deliverIntervalMap.remove(pageContext);
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + "::removeDeliverInterval:: Exception: " + e.toString(), 3);
        }
    }
}
