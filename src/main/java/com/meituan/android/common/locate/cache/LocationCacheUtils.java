/*
 * Persists the latest location to two preference stores, a private one and a multi-process one,
 * and reads the newer of the two back. updateLocation2Sp is the write path: it filters the
 * incoming location, updates a static snapshot and LocationCacheImpl's memory cache at once, and
 * writes both stores on a background thread at most once per 15 seconds. getLocationFromSp is the
 * read path used by LocationCacheImpl.updateMemCacheFromLocal. Depending on a LocationCacheImpl
 * switch, it reads storage on every call or only on the first call after isFirstLoad was reset.
 * enableMultiSP and enablePrivateSP, refreshed by each update that carries a location, decide
 * which stores are touched.
 */
package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.CacheConfig;
import com.meituan.android.common.locate.util.CIPSCenter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationCacheUtils {

    public static final String MULTI_PRO_LOCATE_CACHE = "multi_pro_locate_cache";
    public static final String LAST_LOC_LOCATE = "last_loc_locate";
    public static final String LOCATE_CACHE = "locate_cache";
    /**
     * Fifteen seconds in milliseconds, compared with SystemClock.elapsedRealtime differences.
     */
    private static final long LOCATION_STORED_INTERVAL = 15 * 1000;
    private static final String TAG = "LocationCacheUtils ";
    private static AtomicBoolean isFirstLoad = new AtomicBoolean(true);
    /**
     * Snapshot shared by both paths: the load-once read fills it from storage, and
     * updateLocation2Sp overwrites it with each accepted location.
     */
    private static volatile MtLocation mtLocation = null;
    private static volatile boolean enableMultiSP = true;
    private static volatile boolean enablePrivateSP = true;
    private static volatile SharedPreferences sInstance;
    private static volatile SharedPreferences sMultiProInstance;
    /**
     * elapsedRealtime when the last background write was started. It starts at 0, so the first
     * accepted location is written once the device has been up for more than 15 s.
     */
    private static long sLastLocationStoredTime;
    //判断是否比当前Cache更新
    public static boolean compareLocation(MtLocation newLocation, MtLocation mLastLocation) {
        // A null location counts as time -1. The method returns true only for a strictly newer
        // time: (5, null) gives true, (null, null) gives false because -1 <= -1, and equal times
        // give false.
        long newLocationTime = newLocation == null ? -1 : newLocation.getTime();
        long mLastLocationTime = mLastLocation == null ? -1 : mLastLocation.getTime();
        if (newLocationTime <= mLastLocationTime) {
            LogUtils.d(TAG + "location is older than bTime");
            return false;
        }
        return true;
    }

    @WorkerThread
    private static MtLocation getLocationFromMultiProSp(Context context) {
        // A null context falls back to ContextProvider; if that is also null, the getter returns
        // null and so does this method.
        SharedPreferences sp = getMultiProSharePreference(context != null ? context : ContextProvider.getContext());
        if (sp == null) {
            return null;
        }
        String value = sp.getString(LAST_LOC_LOCATE, "");
        MtLocation location = LocationDbUtil.locationJsonToObject(value);
        return location;
    }

    @WorkerThread
    private static MtLocation getLocationFromPrivateSp(Context context) {
        SharedPreferences sp = getSharePreference(context != null ? context : ContextProvider.getContext());
        if (sp == null) {
            return null;
        }
        String value = sp.getString(LAST_LOC_LOCATE, "");
        MtLocation location = LocationDbUtil.locationJsonToObject(value);
        return location;
    }

    @WorkerThread
    public static MtLocation getLocationFromSp(Context context) {
        // In load-once mode, storage is read only while isFirstLoad is true. Afterwards the shared
        // snapshot is returned, which reflects in-process updates but not storage written by other
        // processes.
        if (LocationCacheImpl.getInstance().isOnlyLoadSpOnce()) {
            if (LocationCacheUtils.isFirstLoad.get()) {
                mtLocation = getNewerLocationFromSp(context);
                LocationCacheUtils.isFirstLoad.set(false);
            }
            return mtLocation;
        } else {
            return getNewerLocationFromSp(context);
        }
    }

    private static SharedPreferences.Editor getMultiProEditor() {
        if (getMultiProSharePreference() == null) {
            return null;
        }
        return getMultiProSharePreference().edit();
    }

    private static SharedPreferences getMultiProSharePreference() {
        return getMultiProSharePreference(ContextProvider.getContext());
    }

    private static SharedPreferences getMultiProSharePreference(Context context) {
        if (context == null) {
            return null;
        }
        // Double-checked creation on the volatile field. The context is only checked for null; the
        // store itself comes from CIPSCenter by name, so the first non-null context fixes the
        // instance for all later calls.
        if (sMultiProInstance == null) {
            synchronized (LocationCacheUtils.class) {
                if (sMultiProInstance == null) {
                    sMultiProInstance = CIPSCenter.getSharedPreferences(MULTI_PRO_LOCATE_CACHE);
                }
            }
        }
        return sMultiProInstance;
    }

    private static MtLocation getNewerLocationFromSp(Context context) {
        MtLocation multiProLocation = null;
        MtLocation privateLocation = null;
        MtLocation newerLocation = null;

        if (enableMultiSP) {
            multiProLocation = getLocationFromMultiProSp(context);
        }

        if (enablePrivateSP) {
            privateLocation = getLocationFromPrivateSp(context);
        }

        // The private copy wins only when strictly newer. On equal times, or when both are null,
        // the multi-process copy (possibly null) is returned, and a disabled store counts as null.
        if (compareLocation(privateLocation, multiProLocation)) {
            newerLocation = privateLocation;
        } else {
            newerLocation = multiProLocation;
        }

        return newerLocation;
    }

    private static SharedPreferences.Editor getEditor() {
        return getSharePreference().edit();
    }

    private static SharedPreferences getSharePreference() {
        return getSharePreference(ContextProvider.getContext());
    }

    private static SharedPreferences getSharePreference(Context context) {
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            synchronized (LocationCacheUtils.class) {
                if (sInstance == null) {
                    sInstance = CIPSCenter.getSharedPreferences(LOCATE_CACHE);
                }
            }
        }
        return sInstance;
    }

    private static void updateLocateCacheConfig() {
        SharedPreferences sp = CIPSCenter.getSharedPreferences("privacy_horn_config");
        if (sp == null) {
            LogUtils.d(TAG + "updatePrivacyConfig sp is null processName:" + ProcessUtils.getCurrentProcessName());
            return;
        }
        // Both switches default to true. If the config store is unavailable, the values from the
        // previous update stay in effect.
        enableMultiSP = sp.getBoolean("enable_multi_pro_sp", true);
        enablePrivateSP = sp.getBoolean("enable_private_pro_sp", true);
    }

    public static void updateLocation2Sp(MtLocationInfo locationInfo, boolean isLocationSourceReport) {
        // Calls not flagged as a location-source report are ignored entirely, before any config is
        // read.
        if (!isLocationSourceReport) {
            return;
        }
        if (locationInfo == null || locationInfo.location == null) {
            return;
        }

        updateLocateCacheConfig();

        final MtLocation location = locationInfo.location;
        //更新前判断是否允许更新。
        if (!CacheConfig.getInstance().allowUpdateCacheByFrom(location)) {
            return;
        }

        final MtLocation tmpLocation = LocationCacheImpl.getInstance().getMemCache();
        // The memory cache holds a copy made in this method, so this identity check matches only
        // when the caller passes back the very object returned by getMemCache.
        if (tmpLocation == location) {
            LogUtils.d(TAG + "location is the same as memCache");
            return;
        }
        if (tmpLocation != null) {
            // Strictly older locations are rejected; a location with the same time as the cache
            // passes and is stored.
            if (location.getTime() < tmpLocation.getTime()) {
                LocateLogUtil.log2Logan(TAG + "updateLocation2Sp failed with location is older than memCache");
                return;
            }
        }
        //保留七位小数
        LocationUtils.keepDecimalSeven(location);
        // Separate copies go to the snapshot and the memory cache. setMemCache ignores locations
        // whose scene is not 0, but the snapshot is updated regardless.
        mtLocation = new MtLocation(location);
        LocationCacheImpl.getInstance().setMemCache(new MtLocation(location));

        // Throttle example: after a write at 100000 ms, a location at 110000 ms is held in memory
        // only (10000 is not over 15000), while one at 116000 ms is written. A skipped location is
        // not written later by this code.
        if (SystemClock.elapsedRealtime() - sLastLocationStoredTime > LOCATION_STORED_INTERVAL) {
            ReceiverUtils.newThread(new Runnable() {
                @Override
                public void run() {
                    //写入 SharedPreference
                    if (enablePrivateSP) {
                        // Each store's write has its own try block, so a failure in the private
                        // store does not stop the multi-process write.
                        try {
                            LogUtils.d(TAG + "updateLocation2Sp");
                            SharedPreferences.Editor editor = getEditor();
                            // Writes the original rounded location object, not the copies; apply
                            // hands the commit to SharedPreferences asynchronously.
                            editor.putString(LAST_LOC_LOCATE, LocationDbUtil.locationObjectToJson(location));
                            editor.apply();
                        } catch (Exception e) {
                            LocateLogUtil.log2Logan(TAG + "saveLocation2Sp Exception: " + Log.getStackTraceString(e));
                        }
                    }

                    if (enableMultiSP) {
                        try {
                            LogUtils.d(TAG + "saveLocation2MultiProSp");
                            SharedPreferences.Editor multiProEditor = getMultiProEditor();
                            if (multiProEditor != null) {
                                multiProEditor.putString(LAST_LOC_LOCATE, LocationDbUtil.locationObjectToJson(location));
                                multiProEditor.apply();
                            }
                        } catch (Exception e) {
                            LocateLogUtil.log2Logan(TAG + "saveLocation2MultiProSp Exception: " + Log.getStackTraceString(e));
                        }
                    }
                }
            }, "last_loc_thread").start();
            // The stamp is taken as soon as the thread is started, not when the writes finish, so
            // a failed write still counts against the interval.
            sLastLocationStoredTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Called by the LocationCacheImpl constructor with true, so the next load-once read goes back
     * to storage.
     */
    public static void isFirstLoad(boolean value) {
        isFirstLoad.set(value);
    }
}
