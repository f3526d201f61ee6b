/*
 * Process-wide singleton that keeps a sliding window of recent GPS fixes, each stamped with its
 * wall-clock receipt time, and reruns stability detection on every update. updateGpsPoint appends
 * the fix, drops points older than timeWindowDuration relative to the newest one, and stores the
 * detection result. Readers get that result through the volatile field without taking the lock.
 * Both config values are read once, when the singleton is built.
 */
package com.meituan.android.common.locate.locator;

import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.strategy.GpsStabilityDetection;
import com.meituan.android.common.locate.fusionlocation.utils.SizeLimitedList;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.FusionLocationConfig;

/**
 * gps稳定性管理
 */
public class GpsStabilityManager {

    private GpsStabilityManager() {

    }
    private static final int GPS_POINT_CACHE_SIZE = 10;

    private static volatile GpsStabilityManager instance;

    /**
     * 稳定性检测结果
     * -1:未初始化
     */
    private volatile int mGpsStabilityDetectionResult = -1;

    /**
     * Capacity is GPS_POINT_CACHE_SIZE (10), so the time window trimmed below never holds more
     * than that many points.
     */
    private final SizeLimitedList<Pair<Long, MtLocation>> allGpsPoints = new SizeLimitedList<>(GPS_POINT_CACHE_SIZE);

    /**
     * Read once at construction, so this instance does not see later config changes.
     */
    private final boolean startOptimizedVer = FusionLocationConfig.getInstance(ContextProvider.getContext()).getStartOptimizedVer();
    private final long timeWindowDuration = FusionLocationConfig.getInstance(ContextProvider.getContext()).getTimeWindowDuration();

    public static GpsStabilityManager getInstance() {
        if (instance == null) {
            synchronized (GpsStabilityManager.class) {
                if (instance == null) {
                    instance = new GpsStabilityManager();
                }
            }
        }

        return instance;
    }

    public synchronized void updateGpsPoint(MtLocation gpsPoint) {
        long timeGotLocation;
        if (gpsPoint == null) {
            return;
        }

        timeGotLocation = System.currentTimeMillis();
        allGpsPoints.add(new Pair<>(timeGotLocation, gpsPoint));

        // 移除时间窗口之外的点
        if (allGpsPoints.size() > 0) {
            long oldestGpsPointTimeGotLocation = allGpsPoints.get(0).first;
            // Example: window 5,000 ms, newest point at 20,000, oldest at 14,000; the gap of 6,000
            // removes it, and a next oldest at 16,000 (gap 4,000) stops the loop.
            while (timeGotLocation - oldestGpsPointTimeGotLocation > timeWindowDuration) {
                allGpsPoints.remove(0);
                if (allGpsPoints.size() > 0) {
                    oldestGpsPointTimeGotLocation = allGpsPoints.get(0).first;
                } else {
                    break;
                }
            }
        }

        // Stays -1 until the first non-null fix arrives and is replaced on every later update.
        mGpsStabilityDetectionResult = GpsStabilityDetection.gpsStabilityDetection(allGpsPoints, startOptimizedVer);
    }

    public int getGpsStabilityDetectionResult() {
        return mGpsStabilityDetectionResult;
    }

}
