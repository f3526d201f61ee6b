/*
 * Keeps cached Wi-Fi and cell scan records and uses them to work out each entry's age, meaning how
 * long an access point or cell has been seen without its signal strength changing. The caches are
 * loaded as JSON from SharedPreferences when the singleton is built, and saved again on every
 * update. updateCellInfoList and updateWifiInfoList match each new scan entry against the previous
 * cache. They either carry its timestamps forward or reset them, then replace the cache. The age
 * getters measure those timestamps against SystemClock.elapsedRealtime, with FingerprintAgeConfig
 * flags choosing between timestamp-based and accumulated-offset ages.
 */
package com.meituan.android.common.locate.provider;

import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.SystemClock;

import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.reporter.FingerprintAgeConfig;
import com.meituan.android.common.locate.util.CIPSCenter;
import com.meituan.android.common.locate.util.GsonUtil;
import com.meituan.android.common.locate.util.WifiUtils;
import com.meituan.android.common.locate.wifi.MtScanResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintAgeController {

    /**
     * Singleton instance. It is volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile FingerprintAgeController mFingerprintAgeController;

    /**
     * Wi-Fi cache, restored from preferences and replaced as a whole by updateWifiInfoList. Every
     * read and write is under the WifiCache.class lock.
     */
    private WifiCache mWifiCache;

    /**
     * Cell cache, restored from preferences and updated in place by updateCellInfoList under the
     * CellCache.class lock.
     */
    private CellCache mCellCache;

    //wifi 新的age计算的开关位
    private boolean isOpenWifiNewAge;

    //最新的真实MainWifi信息
    private WifiInfo mConnectedInfo;

    //最新的真实MainWifi信息对应的时间，用来计算MainWifi的age
    private long mLastMainWifiTime;

    /**
     * Smallest createTimeStamp seen across every cell update since the singleton was built. It is
     * only ever lowered by min and never reset.
     */
    private long cellRefreshTime;

    /**
     * mSharedPreferences is usable here because field initializers run before the constructor
     * body, whatever their textual order. If parsing fails, the caches stay null and the age
     * getters fall back to scan timestamps.
     */
    private FingerprintAgeController() {
        try {
            String stringWifi = mSharedPreferences.getString(WIFI_CACHE, null);
            String stringCell = mSharedPreferences.getString(CELL_CACHE, null);
            if (stringWifi != null) {
                mWifiCache = GsonUtil.getGson().fromJson(stringWifi, WifiCache.class);
            }

            if (stringCell != null) {
                mCellCache = GsonUtil.getGson().fromJson(stringCell, CellCache.class);
            }
        } catch (Exception e) {
            LocateLogUtil.log2Logan("FingerprintAgeController::parseFinger:e=" + e.getLocalizedMessage());
        }

        // The flag is read once, so later config changes do not affect getWifiAge or
        // getWifiRefreshTime for this singleton.
        isOpenWifiNewAge = FingerprintAgeConfig.getInstance().isOpenWifiNewAge();

        LocateLogUtil.log2Logan("FingerprintAgeController::isOpenWifiNewAge:" + isOpenWifiNewAge , 1);
    }

    public static FingerprintAgeController getInstance() {
        if (mFingerprintAgeController == null) {
            synchronized (FingerprintAgeController.class) {
                if (mFingerprintAgeController == null) {
                    mFingerprintAgeController = new FingerprintAgeController();
                }
            }
        }

        return mFingerprintAgeController;
    }

    /**
     * Returns whole seconds that the connected network has kept the same BSSID and RSSI, using
     * wall-clock time. The first call, or any BSSID or RSSI change, resets the baseline and
     * returns 0. Example: same BSSID and RSSI seen 5000 ms after the baseline gives 5. connectInfo
     * and its BSSID must be non-null, or the comparison throws.
     */
    public int calculateMainWifiAge(WifiInfo connectInfo) {
        int age = 0;
        long curTime = System.currentTimeMillis();
        if (mConnectedInfo == null) {
            mConnectedInfo = connectInfo;
            mLastMainWifiTime = curTime;
        } else {
            if (connectInfo.getBSSID().equals(mConnectedInfo.getBSSID()) && connectInfo.getRssi() == mConnectedInfo.getRssi()) {
                age = (int)(curTime - mLastMainWifiTime) / 1000;
            } else {
                mLastMainWifiTime = curTime;
                mConnectedInfo = connectInfo;
            }
        }

        return age;
    }

    private static final String WIFI_CACHE = "wifi_cache";

    private static final String CELL_CACHE = "cell_cache";

    private final SharedPreferences mSharedPreferences = CIPSCenter.getSharedPreferences("fingerprint_age");

    private static final String CHANNEL = "fingerprint_age";


    /**
     * In new-age mode this is the seconds since the cell's createTimeStamp, e.g. created at 10000
     * ms with elapsedRealtime 25500 ms gives 15. Otherwise it is the accumulated cgiage in ms
     * divided by 1000.
     */
    public int getCellAge(MTCellInfo info) {
        if (FingerprintAgeConfig.getInstance().isOpenCellNewAge()) {
            return (int)((SystemClock.elapsedRealtime() - info.createTimeStamp) / 1000);
        }

        return info.cgiage / 1000;
    }

    /**
     * Same as getCellAge, but measured from the first sighting (firstTimeStamp or firstAge), which
     * survives RSS changes.
     */
    public int getCellSAge(MTCellInfo info) {
        if (FingerprintAgeConfig.getInstance().isOpenCellNewAge()) {
            return (int)((SystemClock.elapsedRealtime() - info.firstTimeStamp) / 1000);
        }

        return (int)(info.firstAge / 1000);
    }

    /**
     * The caller's cache is used only when new-age mode is on and it is non-null; otherwise the
     * controller's own cache is used. ScanResult.timestamp is microseconds since boot, so /1000
     * gives milliseconds comparable to elapsedRealtime. Example: createTime 70000 ms at
     * elapsedRealtime 100000 ms gives 30.
     */
    public int getWifiAge(ScanResult wifiInfo, WifiCache wifiCache) {

        WifiCache mWifi = mWifiCache;
        if (isOpenWifiNewAge && wifiCache != null) {
            mWifi = wifiCache;
        }

        synchronized (WifiCache.class) {
            int age;

            if (mWifi == null) {
                age = (int)((SystemClock.elapsedRealtime() - wifiInfo.timestamp / 1000) / 1000);
            } else {
                MtWifiInfo currentWifiInfo = mWifi.getWifiInfo(wifiInfo.BSSID);
                if (currentWifiInfo == null) {
                    age = (int)((SystemClock.elapsedRealtime() - wifiInfo.timestamp / 1000) / 1000);
                } else {
                    age = (int)((SystemClock.elapsedRealtime() - currentWifiInfo.createTime) / 1000);
                }
            }

            // A createTime ahead of the current uptime, such as one persisted before a reboot,
            // would give a negative age, so the scan's own timestamp is used instead.
            if (age < 0) {
                age = (int)((SystemClock.elapsedRealtime() - wifiInfo.timestamp / 1000) / 1000);
            }

            return age;
        }
    }

    /**
     * Picks the cache the same way as getWifiAge and returns its refreshTime, or 0 when there is
     * no cache.
     */
    public long getWifiRefreshTime(MtScanResultInfo scanResultInfo) {
        WifiCache mWifi = mWifiCache;
        if (isOpenWifiNewAge && scanResultInfo != null) {
            if (scanResultInfo.getWifiCache() != null) {
                mWifi = scanResultInfo.getWifiCache();
            }
        }

        synchronized (WifiCache.class) {
            return mWifi == null ? 0 : mWifi.refreshTime;
        }
    }

    /**
     * Mutates the given MTCellInfo objects in place, then stores that same list object as the new
     * cache. For a matched cell, offset is the ms since the last cache refresh. cgiage accumulates
     * only while rss is unchanged, while firstAge accumulates regardless. Example: previous cgiage
     * 3000, refresh 2000 ms ago, same rss gives 5000.
     */
    public void updateCellInfoList(List<MTCellInfo> currentCellList) {
        if (currentCellList == null || currentCellList.size() == 0) {
            return;
        }

        synchronized (CellCache.class) {
            long currentTime = SystemClock.elapsedRealtime();
            for (MTCellInfo info : currentCellList) {
                MTCellInfo matchCell = mCellCache != null ? mCellCache.getMatchedCellInfo(info) : null;
                if (matchCell != null) {
                    // offset is negative when the cached refreshTime is later than now, such as
                    // after a reboot. In that case both accumulated ages drop to 0.
                    int offset = (int)(currentTime - mCellCache.refreshTime);
                    info.cgiage = (info.rss == matchCell.rss && offset >= 0) ? matchCell.cgiage + offset : 0;
                    info.firstAge = offset >= 0 ? matchCell.firstAge + offset : 0;

                    // nanoTimeStamp / 1000000 converts nanoseconds to the milliseconds used by
                    // elapsedRealtime. The cached creation time is kept only when rss is unchanged
                    // and it was set.
                    info.createTimeStamp = info.rss == matchCell.rss && matchCell.createTimeStamp > 0 ? matchCell.createTimeStamp :
                            info.nanoTimeStamp / 1000000;

                    //缓存中没有首次扫描到的时间戳时，使用当前的创建时间戳
                    info.firstTimeStamp = matchCell.firstTimeStamp > 0 ? matchCell.firstTimeStamp : info.createTimeStamp;

                    // Timestamps later than now cannot be valid uptime values, so both are reset
                    // to this scan's time.
                    if (info.createTimeStamp > currentTime || info.firstTimeStamp > currentTime) {
                        info.firstTimeStamp = info.createTimeStamp = info.nanoTimeStamp / 1000000;
                    }

                } else {
                    // An unmatched cell starts fresh: cgiage is zeroed and both timestamps become
                    // this scan's time.
                    info.cgiage = 0;
                    info.firstTimeStamp = info.createTimeStamp = info.nanoTimeStamp / 1000000;
                }

                if (cellRefreshTime > 0) {
                    cellRefreshTime = Math.min(cellRefreshTime, info.createTimeStamp);
                } else {
                    cellRefreshTime = info.createTimeStamp;
                }
            }

            if (mCellCache == null) {
                mCellCache = new CellCache();
            }
            mCellCache.cellInfos = currentCellList;
            mCellCache.refreshTime = currentTime;

            // apply writes to disk asynchronously, so a crash right after may lose this update.
            if (mSharedPreferences != null) {
                mSharedPreferences.edit().putString(CELL_CACHE, GsonUtil.getGson().toJson(mCellCache)).apply();
            }

        }
    }

    /**
     * Builds a fresh WifiCache for the scan rather than editing the old one. Known entries whose
     * rssi is unchanged are reused as the same objects, keeping their createTime. Unknown entries,
     * and entries whose rssi changed, restart their age.
     */
    public void updateWifiInfoList(MtScanResultInfo scanResultInfo) {
        if (scanResultInfo == null) {
            return;
        }

        List<ScanResult> currentWifiList = scanResultInfo.getScanResults();

        if (currentWifiList == null || currentWifiList.isEmpty()) {
            return;
        }

        WifiCache newWifiCache = new WifiCache();
        newWifiCache.mtWifiInfos = new ArrayList<>(currentWifiList.size());
        synchronized (WifiCache.class) {
            long currentTime = SystemClock.elapsedRealtime();
            for (int i = 0; i < currentWifiList.size(); i++) {
                ScanResult wifiInfo = currentWifiList.get(i);
                MtWifiInfo currentWifiInfo;

                if (mWifiCache == null) {
                    currentWifiInfo = new MtWifiInfo(wifiInfo);
                } else {
                    //从缓存中获取
                    currentWifiInfo = mWifiCache.getWifiInfo(wifiInfo.BSSID);
                    // Time since the old cache's refreshTime, which is the newest createTime in it
                    // rather than the time of the last update.
                    long age = (SystemClock.elapsedRealtime() - mWifiCache.refreshTime);

                    if (currentWifiInfo == null) {
                        currentWifiInfo = new MtWifiInfo(wifiInfo);

                        //有效期内，使用系统开机时间，否则使用wifi自带的时间
                        if (age <= FingerprintAgeConfig.getInstance().getWifiCacheEffectiveTime()) {
                            currentWifiInfo.createTime = currentTime;
                        }

                        //已经有旧的缓存,并且rssi发生变化
                    } else if (currentWifiInfo.rssi != wifiInfo.level) {
                        currentWifiInfo.rssi = wifiInfo.level;
                        //有效期内，使用系统开机时间，否则使用wifi自带的时间
                        if (age <= FingerprintAgeConfig.getInstance().getWifiCacheEffectiveTime()) {
                            currentWifiInfo.createTime = currentTime;
                        } else {
                            currentWifiInfo.createTime = wifiInfo.timestamp / 1000;
                        }
                    }
                }

                //矫正一下createTime如果超过了开机时间,则使用wifi扫描到的时间
                if (SystemClock.elapsedRealtime() < currentWifiInfo.createTime) {
                    currentWifiInfo.createTime = wifiInfo.timestamp / 1000;
                }

                newWifiCache.mtWifiInfos.add(currentWifiInfo);
                //记录最新的更新时间
                newWifiCache.refreshTime = Math.max(newWifiCache.refreshTime, currentWifiInfo.createTime);
            }

            //更新缓存
            if (mSharedPreferences != null) {
                mSharedPreferences.edit().putString(WIFI_CACHE, GsonUtil.getGson().toJson(newWifiCache)).apply();
            }
            mWifiCache = newWifiCache;
            // Attaching the snapshot to the scan result lets new-age mode later read the ages for
            // exactly this scan.
            scanResultInfo.setWifiCache(mWifiCache);
        }
    }

    /**
     * Writes both the new and old cell ages plus the mode flag into fingerAgeInfo for reporting.
     * The return value comes from the one-argument overload, so it follows the flag.
     */
    public int getCellAge(MTCellInfo info, JSONObject fingerAgeInfo) {
        int newAge = (int)((SystemClock.elapsedRealtime() - info.createTimeStamp) / 1000);
        int oldAge = info.cgiage / 1000;

        boolean isOpenCellNewAge = FingerprintAgeConfig.getInstance().isOpenCellNewAge();

        try {
            fingerAgeInfo.put("new_age", newAge);
            fingerAgeInfo.put("old_age", oldAge);
            fingerAgeInfo.put("isOpenCellNewAge", isOpenCellNewAge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getCellAge(info);
    }

    /**
     * Reports both first-seen ages; the returned value again follows the config flag through the
     * one-argument overload.
     */
    public int getCellSAge(MTCellInfo info, JSONObject fingerAgeInfo) {
        int newSAge = (int)((SystemClock.elapsedRealtime() - info.firstTimeStamp) / 1000);
        int oldSAge = (int)(info.firstAge / 1000);
        try {
            fingerAgeInfo.put("new_s_age", newSAge);
            fingerAgeInfo.put("old_s_age", oldSAge);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getCellSAge(info);
    }

    public long getCellRefreshTime() {
        return cellRefreshTime;
    }

    /**
     * Per-access-point cache record. mac is the BSSID as a number from WifiUtils.getMac, and
     * createTime is in ms since boot. systemCreateTime keeps the constructor value and is not
     * changed by the controller.
     */
    public static class MtWifiInfo {
        public long mac;

        public int rssi;

        public long createTime;

        public long systemCreateTime;

        public MtWifiInfo(ScanResult wifiInfo) {
            mac = WifiUtils.getMac(wifiInfo.BSSID);
            rssi = wifiInfo.level;
            createTime = wifiInfo.timestamp / 1000;
            systemCreateTime = createTime;
        }
    }

    /**
     * getWifiInfo converts the BSSID once and linearly scans for the first entry with the same
     * numeric MAC. It returns null for an empty or missing list.
     */
    public static class WifiCache {
        public List<MtWifiInfo> mtWifiInfos;

        public long refreshTime;

        public MtWifiInfo getWifiInfo(String bssid) {
            if (mtWifiInfos == null || mtWifiInfos.isEmpty()) {
                return null;
            }

            long mac = WifiUtils.getMac(bssid);
            for (int i = 0; i < mtWifiInfos.size(); i++) {
                MtWifiInfo currentWifiInfo = mtWifiInfos.get(i);
                if (currentWifiInfo.mac == mac) {
                    return currentWifiInfo;
                }
            }

            return null;
        }
    }

    /**
     * getMatchedCellInfo returns the first cached cell that MTCellInfo.compareCellEqual treats as
     * the same cell, or null.
     */
    public static class CellCache {
        public List<MTCellInfo> cellInfos;

        public long refreshTime;

        public MTCellInfo getMatchedCellInfo(MTCellInfo checkedCell) {
            if (cellInfos != null && cellInfos.size() > 0) {
                for (MTCellInfo info : cellInfos) {
                    if (MTCellInfo.compareCellEqual(checkedCell, info)) {
                        return info;
                    }
                }
            }

            return null;
        }
    }
}
