/*
 * Keeps one timeout per Loader in a concurrent map and returns either the largest or the smallest,
 * with 30000 when no Loader is registered. Registration and removal go through addTimeoutInfo and
 * removeTimeoutInfo, which log exceptions instead of throwing them. The singleton is created
 * lazily with double-checked locking on a volatile field.
 */
package com.meituan.android.common.locate.strategy;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one timeout per Loader key. Callers read either the largest or the smallest value.
 */
public class LocationTimeoutInfoStrategy {

    private static final String TAG = "LocationTimeoutInfoStrategy ";

    private LocationTimeoutInfoStrategy() {
    }

    private static volatile LocationTimeoutInfoStrategy reGeoInfoStrategy = null;

    public static LocationTimeoutInfoStrategy getInstance() {
        if (reGeoInfoStrategy == null) {
            synchronized (LocationTimeoutInfoStrategy.class) {
                if (reGeoInfoStrategy == null) {
                    reGeoInfoStrategy = new LocationTimeoutInfoStrategy();
                }
            }
        }
        return reGeoInfoStrategy;
    }

    /**
     * Keyed by Loader, so a second addTimeoutInfo for the same Loader replaces its earlier timeout
     * instead of adding one.
     */
    private final Map<Loader, Long> timeoutMap = new ConcurrentHashMap<>();

    public void addTimeoutInfo(Loader pageContext, long timeout) {
        try {
            timeoutMap.put(pageContext, timeout);
        } catch (Exception e) {
            LocateLogUtil.log2Logan("SystemLocatorV3::addTimeoutInfo:: Exception: " + e.toString(), 3);
        }
    }

    /**
     * Scans all registered timeouts and keeps the highest, e.g. {10000, 45000} gives 45000; the
     * result is logged before it is returned.
     */
    public long getMaxTimeoutValue() {
        if (timeoutMap.isEmpty()) {
            return 30000L;
        }

        // Seeding with Long.MIN_VALUE makes the first entry always replace it.
        long max = Long.MIN_VALUE;

        try {
            for (Map.Entry<Loader, Long> entry : timeoutMap.entrySet()) {
                max = Math.max(max, entry.getValue());
            }
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + "::getMaxTimeoutValue:: Exception: " + e.toString(), 3);
        }

        LocateLogUtil.log2Logan(TAG + "::getMaxTimeoutValue:: " + max, 1);
        return max;
    }

    /**
     * Same scan as getMaxTimeoutValue but keeps the lowest, so {10000, 45000} gives 10000.
     */
    public long getMinTimeoutValue() {
        if (timeoutMap.isEmpty()) {
            return 30000L;
        }

        long min = Long.MAX_VALUE;
        try {
            for (Map.Entry<Loader, Long> entry : timeoutMap.entrySet()) {
                min = Math.min(min, entry.getValue());
            }
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + "::getMinTimeoutValue:: Exception: " + e.toString(), 3);
        }

        LocateLogUtil.log2Logan(TAG + "::getMinTimeoutValue:: " + min, 1);
        return min;
    }

    public void removeTimeoutInfo(Loader pageContext) {
        try {
            timeoutMap.remove(pageContext);
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + "::removeTimeoutInfo:: Exception: " + e.toString(), 3);
        }
    }
}
