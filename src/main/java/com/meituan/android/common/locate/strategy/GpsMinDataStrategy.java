/*
 * Merges the GPS update time and distance each Loader asks for into one pair: the smallest time,
 * and on a time tie, the smallest distance. setGpsMinData and loaderClose change the per-Loader
 * map under the instance lock, recompute the pair, and restart a running SystemLocator only when
 * the pair changes. getGpsMinTime and getGpsMinDistance read the pair and fall back to the
 * defaults loaded by startGps while it is unset (-1). stopGps drops all requests unless a restart
 * is in progress.
 */
package com.meituan.android.common.locate.strategy;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.locator.SystemLocator;
import com.meituan.android.common.locate.reporter.ConfigCenter;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理 GPS 最小值
 */
public class GpsMinDataStrategy {
    private static volatile GpsMinDataStrategy mGpsMinDataStrategy;

    public static final float GPS_DISTANCE_INIT = -1;
    public static final long GPS_TIME_INIT = -1;

    /**
     * The merged pair; -1 in both fields means no Loader request is in effect.
     */
    private float gpsOutMinDistance = GPS_DISTANCE_INIT;                // GPS 输出的最小距离
    private long gpsOutMinTime = GPS_TIME_INIT;                     // GPS 输出的最小时间
    /**
     * Defaults used when the merged pair is unset; startGps replaces them from shared preferences.
     */
    private float gpsMinDistance;                //时距配置默认值
    private long gpsMinTime = 1000;
    private Map<Loader, GpsMinData> mMinDataMap = new ConcurrentHashMap<>();
    /**
     * True only between stop and start in reStartGPS, so a stopGps call made during that window
     * keeps the request map.
     */
    private boolean isResetGps;

    public final class GpsMinData {
        public long minTime;
        public float minDistance;
    }

    private GpsMinDataStrategy() {

    }

    /**
     * Returns the winning entry or null for an empty map, e.g. {A: 2000 ms/10 m, B: 2000 ms/5 m,
     * C: 3000 ms/0 m} yields B, since A and B tie on time and B has the smaller distance.
     */
    private GpsMinData getGpsMinData() {
        GpsMinData supperTime = null;
        long minTime = Long.MAX_VALUE;
        Iterator<Map.Entry<Loader, GpsMinData>> entries = mMinDataMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Loader, GpsMinData> entry = entries.next();
            GpsMinData data = entry.getValue();
            if (minTime > data.minTime) {
                minTime = data.minTime;
                supperTime = data;
            } else if (minTime == data.minTime) {
                if (supperTime != null && supperTime.minDistance > data.minDistance) {
                    supperTime = data;
                }
            }
        }
        return supperTime;
    }

    public static GpsMinDataStrategy getInstance() {
        if (mGpsMinDataStrategy == null) {
            synchronized (GpsMinDataStrategy.class) {
                if (mGpsMinDataStrategy == null) {
                    mGpsMinDataStrategy = new GpsMinDataStrategy();
                }
            }
        }
        return mGpsMinDataStrategy;
    }

    /**
     * Does nothing when there is no locator or GPS is not running, so a changed pair only causes a
     * restart while GPS is active.
     */
    private void reStartGPS() {
        SystemLocator locator = SystemLocator.getInstance();
        if (locator == null) {
            return;
        }
        if (!locator.isGpsRunning()) {
            return;
        }
        isResetGps = true;
        locator.stop();
        locator.start();
        isResetGps = false;
    }

    /**
     * Returns at once for a Loader that had no entry; otherwise the pair is recomputed, and an
     * emptied map resets it to -1 without restarting GPS.
     */
    public synchronized void loaderClose(Loader pageContext) {
        if (mMinDataMap.remove(pageContext) == null) {
            return;
        }

        GpsMinData minDistance = getGpsMinData();
        if (minDistance == null) {
            gpsOutMinTime = GPS_TIME_INIT;
            gpsOutMinDistance = GPS_DISTANCE_INIT;
            return;
        }
        // An unchanged pair skips the restart.
        if (gpsOutMinTime == minDistance.minTime && gpsOutMinDistance == minDistance.minDistance) {
            return;
        }
        gpsOutMinTime = minDistance.minTime;
        gpsOutMinDistance = minDistance.minDistance;
        reStartGPS();
    }

    public synchronized void setGpsMinData(Loader pageContext, long minTime, float minDistance) {
        if (pageContext == null) {
            return;
        }

        // A request is dropped only when both values are negative; a single negative value, such
        // as (-1, 5f), is still stored.
        if (!(minDistance < 0 && minTime < 0)) {
            GpsMinData minData = mMinDataMap.get(pageContext);
            if (minData == null) {
                minData = new GpsMinData();
                mMinDataMap.put(pageContext, minData);
                minData.minDistance = minDistance;
                minData.minTime = minTime;
            } else {
                if (minData.minDistance != minDistance) {
                    minData.minDistance = minDistance;
                }
                if (minData.minTime != minTime) {
                    minData.minTime = minTime;
                }
            }
        } else {
            return;
        }


        // Skips the scan when the request already matches the current pair.
        if (minDistance == gpsOutMinDistance && minTime == gpsOutMinTime) {
            return;
        }

        GpsMinData one = getGpsMinData();
        if (one == null) {
            gpsOutMinTime = GPS_TIME_INIT;
            gpsOutMinDistance = GPS_DISTANCE_INIT;
            return;
        }
        if (gpsOutMinTime == one.minTime && gpsOutMinDistance == one.minDistance) {
            return;
        }

        gpsOutMinTime = one.minTime;
        gpsOutMinDistance = one.minDistance;
        reStartGPS();
    }

    /**
     * Missing preference keys fall back to 1000 ms and 0.
     */
    public void startGps() {
        gpsMinTime = ConfigCenter.getSharePreference().getLong("gpsMinTime", 1000);
        gpsMinDistance = ConfigCenter.getSharePreference().getFloat("gpsMinDistance", 0);
    }

    /**
     * Only the request map is cleared; the merged pair keeps its last value.
     */
    public synchronized void stopGps() {
        if (mMinDataMap.size() > 0 && !isResetGps) {
            mMinDataMap.clear();
        }
    }

    /**
     * A merged distance of 0 counts as set; only a negative value falls back to the default.
     */
    public float getGpsMinDistance() {
        if (gpsOutMinDistance >= 0) {
            return gpsOutMinDistance;
        }
        return gpsMinDistance;
    }

    /**
     * A time of 0 or less falls back to the default, and the result is floored at 1000 ms, e.g. a
     * request of 200 ms yields 1000.
     */
    public long getGpsMinTime() {
        long minime = gpsOutMinTime;
        if (minime <= 0) {
            minime = gpsMinTime;
        }
        minime = Math.max(minime, 1000);
        return minime;
    }

}
