/*
 * Keeps the single in-memory cached location and a set of remote switches read lazily from the
 * "privacy_horn_config" preferences. Each switch has a companion init flag. The first getter call
 * loads the switch from preferences, later calls return the field, and onPrivacyConfigChange
 * reloads every switch at once. setMemCache (called from LocationCacheUtils.updateLocation2Sp) and
 * updateMemCacheFromLocal write the cache; the latter replaces it only with a strictly newer
 * stored location. Reads that pass a token can also trigger an automatic location update for
 * tokens not on the block list.
 */
package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.CIPSCenter;
import com.sankuai.meituan.location.core.LocationEngineSupport;

import org.json.JSONObject;

public class LocationCacheImpl implements ILocationCache, ConfigCenter.PrivacyConfigChangeListener {
    public static final String LOCATE_CACHE_OPT = "locate_cache_opt";
    public static final String LOCATE_CACHE_OPT_DEFAULT = "";
    public static final String ENABLE_OPT_BABEL_REPORT = "enable_opt_babel_report";
    public static final boolean ENABLE_OPT_BABEL_REPORT_DEFAULT = true;
    public static final String MAX_DISTANCE_THRESHOLD = "max_distance_threshold";
    public static final double MAX_DISTANCE_THRESHOLD_DEFAULT = 100;
    public static final String OPEN_LAST_AUTO_LOCATE = "openLastAutoLoc";
    /**
     * Preference value is a comma-separated token list that checkOpenAutoLocate searches for an
     * exact token match.
     */
    public static final String AUTO_LOC_BLACK_TOKEN_LIST = "autoLocBTK";
    public static final String AUTO_LOC_BLACK_TOKEN_LIST_DEFAULT = "";
    public static final boolean OPEN_LAST_AUTO_LOCATE_DEFAULT = false;
    public static final String ONLY_LOAD_SP_ONCE = "only_load_sp_once";
    public static final boolean ONLY_LOAD_SP_ONCE_DEFAULT = true;
    public static final String PERMISSION_CHECK = "permissionCheck";
    public static final boolean PERMISSION_CHECK_DEFAULT = true;
    private static volatile LocationCacheImpl instance;
    private final String TAG = "LocationCacheImpl ";
    //缓存的最近定位Cache
    private volatile MtLocation cacheLocation;
    /**
     * Each isXxxInit flag marks whether the matching value has been read from preferences yet. A
     * flag is set even when no preferences were available, so defaults stay in force until
     * onPrivacyConfigChange runs.
     */
    private boolean onlyLoadSpOnce = true;
    private boolean isOnlyLoadSpOnceInit = false;
    private boolean enableOptBabelReport = true;
    private double maxDistanceThreshold = 100d;
    private boolean isLocateCacheOptInit = false;
    private String autoLocateBlackTokenList = "";
    private boolean openLastAutoLocate = false;
    private boolean isOpenLastAutoLocateInit = false;
    private boolean permissionCheck = true;
    private boolean isPermissionCheckInit = false;
    /**
     * Cached only once non-null, so getSharedPreferences retries CIPSCenter on each call until it
     * gets a store.
     */
    private SharedPreferences mSp;

    private LocationCacheImpl() {
        // Resetting this flag makes the first LocationCacheUtils.getLocationFromSp after the
        // singleton is created read storage, even in load-once mode.
        LocationCacheUtils.isFirstLoad(true);
        // Registers for privacy config changes so that onPrivacyConfigChange can refresh every
        // switch held here.
        ConfigCenter.addPrivacyConfigChangeListener(this);
    }

    private boolean checkOpenAutoLocate(String token) {
        if (!isOpenLastAutoLocateInit) {
            updateAutoLocateWithSp();
            isOpenLastAutoLocateInit = true;
        }
        if (openLastAutoLocate) {
            // With the feature on, an empty or null token still never triggers an auto update.
            if (TextUtils.isEmpty(token)) {
                return false;
            }
            if (TextUtils.isEmpty(autoLocateBlackTokenList)) {
                return true;
            } else {
                // The stored list is wrapped in commas, so a token is matched only as a whole
                // entry. For example, "ab,cd" becomes ",ab,cd,": token "cd" finds ",cd," and is
                // blocked, while token "c" finds no ",c," and is allowed.
                return !autoLocateBlackTokenList.contains("," + token + ",");
            }
        } else {
            return false;
        }
    }

    public static LocationCacheImpl getInstance() {
        if (instance == null) {
            synchronized (LocationCacheImpl.class) {
                if (instance == null) {
                    instance = new LocationCacheImpl();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getSharedPreferences() {
        if (mSp == null) {
            mSp = CIPSCenter.getSharedPreferences("privacy_horn_config");
        }
        return mSp;

    }

    private void updateAutoLocateWithSp() {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            openLastAutoLocate = sp.getBoolean(OPEN_LAST_AUTO_LOCATE, OPEN_LAST_AUTO_LOCATE_DEFAULT);
            autoLocateBlackTokenList = "," + sp.getString(AUTO_LOC_BLACK_TOKEN_LIST, AUTO_LOC_BLACK_TOKEN_LIST_DEFAULT) + ",";
        }
    }

    private void updateLocateCacheOptWithSp() {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return;
        }
        String config = sp.getString(LOCATE_CACHE_OPT, LOCATE_CACHE_OPT_DEFAULT);
        if (TextUtils.isEmpty(config)) {
            return;
        }
        // If the JSON fails to parse, the previous values remain. Keys missing from valid JSON
        // fall back to the defaults (report on, 100).
        try {
            JSONObject locateCacheOpt = new JSONObject(config);
            enableOptBabelReport = locateCacheOpt.optBoolean(ENABLE_OPT_BABEL_REPORT, ENABLE_OPT_BABEL_REPORT_DEFAULT);
            maxDistanceThreshold = locateCacheOpt.optDouble(MAX_DISTANCE_THRESHOLD, MAX_DISTANCE_THRESHOLD_DEFAULT);
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + "getLocateCacheOpt failed with exception: " + e);
        }
    }

    private void updateOnlyLoadSpOnceWithSp() {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            onlyLoadSpOnce = sp.getBoolean(ONLY_LOAD_SP_ONCE, ONLY_LOAD_SP_ONCE_DEFAULT);
        }
    }

    private void updatePermissionCheckWithSp() {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            permissionCheck = sp.getBoolean(PERMISSION_CHECK, PERMISSION_CHECK_DEFAULT);
        }
    }

    @Override
    public MtLocation getCache() {
        return getMemCache();
    }

    @Override
    public MtLocation getLatestCache(Context context) {
        updateMemCacheFromLocal(context);
        return getMemCache();
    }

    /**
     * LocationCacheProxy.getLastCache compares this value with
     * LocationUtils.meterDistanceBetweenPoints.
     */
    public double getMaxDistanceThreshold() {
        if (!isLocateCacheOptInit) {
            updateLocateCacheOptWithSp();
            isLocateCacheOptInit = true;
        }
        return maxDistanceThreshold;
    }

    @Override
    public MtLocation getMemCache() {
        return cacheLocation;
    }

    public boolean isEnableOptBabelReport() {
        if (!isLocateCacheOptInit) {
            updateLocateCacheOptWithSp();
            isLocateCacheOptInit = true;
        }
        return enableOptBabelReport;
    }

    public boolean isOnlyLoadSpOnce() {
        if (!isOnlyLoadSpOnceInit) {
            updateOnlyLoadSpOnceWithSp();
            isOnlyLoadSpOnceInit = true;
        }
        return onlyLoadSpOnce;
    }

    public boolean isPermissionCheck() {
        if (!isPermissionCheckInit) {
            updatePermissionCheckWithSp();
            isPermissionCheckInit = true;
        }
        return permissionCheck;
    }

    @Override
    public void onPrivacyConfigChange() {
        updateOnlyLoadSpOnceWithSp();
        updateAutoLocateWithSp();
        updatePermissionCheckWithSp();
        updateLocateCacheOptWithSp();
    }

    public void setMemCache(MtLocation location) {
        // Only locations with scene 0 are cached; any other scene leaves the existing cache
        // untouched.
        if (location.getLocationScene() == 0) {
            this.cacheLocation = location;
        }
    }

    @Override
    public void updateMemCacheFromLocal(Context context) {
        MtLocation localLocation = LocationCacheUtils.getLocationFromSp(context);

        // Replaces the cache only when the stored time is strictly greater. A null stored location
        // never replaces the cache, and equal times keep the current one.
        if (LocationCacheUtils.compareLocation(localLocation, cacheLocation)) {
            this.cacheLocation = localLocation;
        }
    }

    @Override
    public MtLocation getCache(String token) {
        return getMemCache(token);
    }

    @Override
    public MtLocation getMemCache(String token) {
        // The auto update is only triggered here; the method then returns whatever the cache
        // currently holds.
        if (checkOpenAutoLocate(token)) {
            LocationEngineSupport.triggerAutoUpdate(token);
        }
        return getMemCache();
    }

    @Override
    public void clearMemCache() {
        // In load-once mode, getLocationFromSp keeps returning LocationCacheUtils' static
        // snapshot. A later updateMemCacheFromLocal therefore refills the cache from that
        // snapshot, because any non-null location is newer than null.
        cacheLocation = null;
    }
}
