/*
 * Tracks, for each Wi-Fi access point keyed by its numeric MAC, when its signal strength was first
 * seen or last changed, so callers can ask how long a reading has stayed the same. setWifiLists
 * rebuilds the shared map from each non-empty scan under wifiLock, and getWifiAge reads that map
 * under the same lock. A record's timestamp is carried over while its strength stays equal, and
 * access points missing from the newest scan are dropped. Ages use SystemClock.elapsedRealtime, so
 * wall-clock changes do not affect them, while the before/after fields hold wall-clock times
 * around each rebuild.
 */
package com.meituan.android.common.locate.wifi;

import android.os.SystemClock;
import android.util.LongSparseArray;

import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.WifiUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Current Wifi Data
 */
public final class CurrentWifiData {
    //instance
    private static volatile CurrentWifiData instance;
    /**
     * Guards only the creation of the singleton in getInstance.
     */
    private static final Object lock = new Object();

    //current wifi data
    private LongSparseArray<WifiRecord> lastWifiList = new LongSparseArray<>();
    /**
     * Held both when lastWifiList is replaced and when it is read, so a lookup never sees a
     * half-built map.
     */
    private final Object wifiLock = new Object();

    // wifi数据刷新时间
    private AtomicLong updateDataBeforeTime = new AtomicLong();
    /**
     * Wall-clock milliseconds after the latest rebuild; wifiNum holds the size of the scan list
     * passed in, counting repeated MACs, not the map's size.
     */
    private AtomicLong updateDataAfterTime = new AtomicLong();
    private AtomicInteger wifiNum = new AtomicInteger();

    private CurrentWifiData() {
    }

    /**
     * Returns 0 both for an unknown MAC and for an empty map; otherwise the age is now minus the
     * record's timestamp, e.g. a record stamped 10000 and read at 25000 gives 15000 ms.
     */
    private long getAge(LongSparseArray<WifiRecord> lastScanData, long bssid) {
        if (lastScanData == null || lastScanData.size() == 0) {
            return 0;
        }
        WifiRecord data = lastScanData.get(bssid);
        if (data == null) {
            return 0;
        }
        return SystemClock.elapsedRealtime() - data.timestamp;
    }

    /**
     * Double-checked locking: volatile on instance makes the fully built object visible to threads
     * that skip the lock.
     */
    public static CurrentWifiData getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CurrentWifiData();
                }
            }
        }
        return instance;
    }

    /**
     * timestamp is the elapsedRealtime value when this strength was first recorded; strength is
     * the last signal level seen.
     */
    public final static class WifiRecord {
        public long timestamp;
        public int strength;

        public WifiRecord() {
        }
    }

    /**
     * Builds a new map instead of editing the old one, so only MACs in dataList survive; existing
     * WifiRecord objects are reused and updated in place.
     */
    private static LongSparseArray<WifiRecord> updateDataLists(List<IBaseData> dataList, LongSparseArray<WifiRecord> currentList) {
        LongSparseArray<WifiRecord> retList = new LongSparseArray<>();
        long currentTime = SystemClock.elapsedRealtime();
        if (currentList.size() != 0) {
            for (IBaseData scanData : dataList) {
                long tmpMac = scanData.getMac();
                WifiRecord record = currentList.get(tmpMac);
                if (record == null) {
                    record = new WifiRecord();
                    record.strength = scanData.getStrength();
                    record.timestamp = currentTime;
                } else if (record.strength != scanData.getStrength()) {
                    record.strength = scanData.getStrength();
                    record.timestamp = currentTime;
                }
                // If dataList repeats a MAC, the later entry wins.
                retList.put(tmpMac, record);
            }
        } else {
            // With no previous data every access point starts with the current time, as the first
            // branch would give when every lookup misses.
            for (IBaseData scanData : dataList) {
                WifiRecord currentRec = new WifiRecord();
                currentRec.strength = scanData.getStrength();
                currentRec.timestamp = currentTime;
                retList.put(scanData.getMac(), currentRec);
            }
        }
        return retList;
    }

    /**
     * newLists must not be null; an empty list leaves the previous map in place, so existing ages
     * keep growing.
     */
    public final void setWifiLists(List<IBaseData> newLists) {
        if (!newLists.isEmpty()) {
            synchronized (wifiLock) {
                updateDataBeforeTime.set(System.currentTimeMillis());
                wifiNum.set(newLists.size());
                lastWifiList = updateDataLists(newLists, lastWifiList);
                // lastWifiList cannot be null here, since updateDataLists always returns a new
                // map.
                LogUtils.d(" FingerprintRefresh::setWifiLists:" + ((lastWifiList == null) ? 0 : lastWifiList.size()));
                updateDataAfterTime.set(System.currentTimeMillis());
            }
        } else {
            LogUtils.d(" FingerprintRefresh::setWifiLists:0");
        }

    }

    /**
     * @param bssid wifi mac地址
     * @return wifi age
     */
    public final long getWifiAge(String bssid) {
        // The BSSID string goes through the same WifiUtils.getMac conversion WifiDataHelper uses
        // for keys, so lookups match stored entries.
        long mac = WifiUtils.getMac(bssid);
        synchronized (wifiLock) {
            return getAge(lastWifiList, mac);
        }
    }
}
