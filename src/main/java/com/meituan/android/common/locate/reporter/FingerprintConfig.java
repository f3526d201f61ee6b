/*
 * Holds the fingerprint collection settings as one lazily created shared instance: how many BLE,
 * Wi-Fi and cell entries to upload, Wi-Fi and cell timeouts, a Wi-Fi refresh interval, a size cap
 * and several feature switches. On construction it reads the JSON text stored under
 * "fingerprint_config" in the preferences from ConfigCenter and applies each key it contains.
 * Missing keys, a missing context or unparseable text leave the declared defaults in place. When
 * new config arrives, the public two-argument parseFingerprintConfig puts the text into the
 * caller's editor and applies it in memory straight away; consumers read the results through the
 * getters.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置指纹参数：
 * 1、各指纹的上传个数：
 * 1）mFingerprintBleCapacity  蓝牙上传个数
 * 2）mFingerprintWifiCapacity wifi上传个数
 * 3）mFingerprintCellCapacity 基站上传个数
 * <p>
 * <p>
 * 2、指纹的时间：
 * <p>
 * 指纹参数：
 * //主动刷新开关 isInitiativeRefreshFingerprint
 * //wifi指纹刷新超时 fingerprintWifiTimeout
 * //cell指纹刷新超时 fingerprintCellTimeout
 */

public class FingerprintConfig {
    /**
     * The trailing space separates the tag from the ":FingerprintConfig{" text that
     * printFingerprintConfig appends.
     */
    private static final String TAG = FingerprintConfig.class.getSimpleName() + " ";

    /**
     * Volatile so that the unsynchronized first check in getInstance never sees a half-built
     * object published by another thread.
     */
    private static volatile FingerprintConfig instance = null;

    public static int FINGERPRINT_BLE_CAPACITY_DEFAULT = 5;
    /**
     * Each m*Capacity field starts at its default and changes only when the matching key is
     * present in a parsed config.
     */
    private int mFingerprintBleCapacity = FINGERPRINT_BLE_CAPACITY_DEFAULT;
    public static final int FINGERPRINT_WIFI_CAPACITY_DEFAULT = 15;
    private int mFingerprintWifiCapacity = FINGERPRINT_WIFI_CAPACITY_DEFAULT;
    public static final int FINGERPRINT_CELL_CAPACITY_DEFAULT = 1;
    private int mFingerprintCellCapacity = FINGERPRINT_CELL_CAPACITY_DEFAULT;

    /**
     * The interval and both timeouts default to 60; their unit is whatever the consumers of the
     * getters apply.
     */
    public static final long FINGERPRINT_WIFI_REFRESH_INTERVAL_DEFAULT = 60;
    public static final boolean IS_INITIATIVE_REFRESH_FINGERPRINT_DEFAULT = false;
    public static final long FINGERPRINT_WIFI_TIMEOUT_DEFAULT = 60;
    public static final long FINGERPRINT_CELL_TIMEOUT_DEFAULT = 60;

    /**
     * By default the size limit is on and the maximum is 7000.
     */
    public static final boolean IS_FINGERPRINT_SIZE_LIMIT_DEFAULT = true;
    public static final long FINGERPRINT_MAX_SIZE_DEFAULT = 7000;

    private boolean isInitiativeRefreshFingerprint = IS_INITIATIVE_REFRESH_FINGERPRINT_DEFAULT;
    private long fingerprintWifiTimeout = FINGERPRINT_WIFI_TIMEOUT_DEFAULT;
    private long fingerprintCellTimeout = FINGERPRINT_CELL_TIMEOUT_DEFAULT;
    //服务端不下发时使用默认值
    private long fingerprintWifiRefreshInterval = FINGERPRINT_WIFI_REFRESH_INTERVAL_DEFAULT;

    private boolean isFingerprintSizeLimit = IS_FINGERPRINT_SIZE_LIMIT_DEFAULT;
    private long fingerprintMaxSize = FINGERPRINT_MAX_SIZE_DEFAULT;

    /**
     * These key strings must match the server JSON exactly, because a renamed key is silently
     * treated as absent and its default stays.
     */
    private static final String FINGERPRINT_BLE_CAPACITY = "fingerprint_ble_capacity";
    private static final String FINGERPRINT_WIFI_CAPACITY = "fingerprint_wifi_capacity";
    private static final String FINGERPRINT_CELL_CAPACITY = "fingerprint_cell_capacity";
    private static final String FINGERPRINT_WIFI_REFRESH_INTERVAL = "fingerprint_wifi_refresh_interval";
    private static final String IS_INITIATIVE_REFRESH_FINGERPRINT = "is_initiative_refresh_fingerprint";
    private static final String FINGERPRINT_WIFI_TIMEOUT = "fingerprint_wifi_timeout";
    private static final String FINGERPRINT_CELL_TIMEOUT = "fingerprint_cell_timeout";
    private static final String IS_FINGERPRINT_SIZE_LIMIT = "is_fingerprint_size_limit";
    private static final String FINGERPRINT_MAX_SIZE = "fingerprint_max_size";
    /**
     * Raw config text last read from preferences or received; an empty string means nothing is
     * stored.
     */
    private String mStrJson = "";
    /**
     * Preference key under which the whole config object is kept as one JSON string.
     */
    private static final String FINGERPRINT_CONFIG = "fingerprint_config";

    private boolean isOpenRecoupGetCell = IS_OPEN_RECOUP_GET_CELL_DEFAULT;
    private static final String IS_OPEN_RECOUP_GET_CELL = "is_open_recoup_get_cell";
    public static final boolean IS_OPEN_RECOUP_GET_CELL_DEFAULT = false;

    private boolean isGetFingerprintTimeConsuming = IS_GET_FINGERPRINT_TIME_CONSUMING_DEFAULT;
    private static final String IS_GET_FINGERPRINT_TIME_CONSUMING = "is_get_fingerprint_time_consuming";
    public static final boolean IS_GET_FINGERPRINT_TIME_CONSUMING_DEFAULT = true;

    private boolean isOpenCacheLoad = IS_OPEN_CACHE_LOAD_DEFAULT;
    private static final String IS_OPEN_CACHE_LOAD = "is_open_cache_load";
    public static final boolean IS_OPEN_CACHE_LOAD_DEFAULT = true;

    private boolean enableStoreFingerCache = ENABLE_STORE_FINGER_CACHE_DEFAULT;
    /**
     * This key and the two camelCase keys below differ in style from the snake_case keys above but
     * are matched literally.
     */
    private static final String ENABLE_STORE_FINGER_CACHE = "storeFingerCache";
    public static final boolean ENABLE_STORE_FINGER_CACHE_DEFAULT = false;

    private boolean bleStopLoad = BLE_STOP_LOAD_DEFAULT;
    private static final String BLE_STOP_LOAD = "bleStopLoad";
    public static final boolean BLE_STOP_LOAD_DEFAULT = false;

    //定位初始化接口开关
    private boolean needLocInit = NEED_LOC_INIT_DEFAULT;
    private static final String NEED_LOC_INIT = "needLocInit";
    public static final boolean NEED_LOC_INIT_DEFAULT = false;

    /**
     * If ContextProvider returns no context, or ConfigCenter returns no preferences, nothing is
     * read and every field keeps its default.
     */
    public FingerprintConfig() {
        Context context = ContextProvider.getContext();
        if (context != null && context.getApplicationContext() != null) {
            //拿到sp实例
            SharedPreferences sp = ConfigCenter.getSharePreference(context.getApplicationContext());
            if (sp != null) {
                initFingerprintConfig(sp);
            }
        }
    }

    /**
     * Double-checked locking: only the first caller takes the lock and pays for the preference
     * read and JSON parse, on its own thread.
     */
    public static FingerprintConfig getInstance() {
        if (instance == null) {
            synchronized (FingerprintConfig.class) {
                if (instance == null) {
                    instance = new FingerprintConfig();
                }
            }
        }
        return instance;
    }

    private void initFingerprintConfig(SharedPreferences sp) {
        mStrJson = sp.getString(FINGERPRINT_CONFIG, "");
        // An empty string is both the read fallback and the "nothing stored yet" marker, so
        // parsing is skipped.
        if ("".equals(mStrJson)) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(mStrJson);
        } catch (JSONException e) {
            // Malformed stored text is logged at level 3 and dropped, leaving all defaults.
            LocateLogUtil.log2Logan("new fingerprint config json exception", 3);
            return;
        }
        parseFingerprintConfig(json);
    }

    /**
     * Only keys present in the object change fields; absent keys keep the current value, which
     * after an earlier parse is that parse's value rather than the default. Example: parsing
     * {"fingerprint_wifi_capacity":20} sets Wi-Fi capacity to 20 and leaves BLE at 5 and cell at
     * 1.
     */
    private void parseFingerprintConfig(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            if (json.has(FINGERPRINT_CELL_CAPACITY)) {
                // optInt turns numbers and numeric strings into an int; a value it cannot convert
                // yields the default, not the current value. Example:
                // "fingerprint_cell_capacity":"abc" gives 1 even if 3 was set before.
                mFingerprintCellCapacity = json.optInt(FINGERPRINT_CELL_CAPACITY, FINGERPRINT_CELL_CAPACITY_DEFAULT);
            }

            if (json.has(FINGERPRINT_WIFI_CAPACITY)) {
                mFingerprintWifiCapacity = json.optInt(FINGERPRINT_WIFI_CAPACITY, FINGERPRINT_WIFI_CAPACITY_DEFAULT);
            }

            if (json.has(FINGERPRINT_BLE_CAPACITY)) {
                mFingerprintBleCapacity = json.optInt(FINGERPRINT_BLE_CAPACITY, FINGERPRINT_BLE_CAPACITY_DEFAULT);
            }

            if (json.has(IS_INITIATIVE_REFRESH_FINGERPRINT)) {
                // optBoolean accepts a boolean or the strings "true"/"false" ignoring case;
                // anything else gives the default.
                isInitiativeRefreshFingerprint = json.optBoolean(IS_INITIATIVE_REFRESH_FINGERPRINT, IS_INITIATIVE_REFRESH_FINGERPRINT_DEFAULT);
            }

            if (json.has(IS_FINGERPRINT_SIZE_LIMIT)) {
                isFingerprintSizeLimit = json.optBoolean(IS_FINGERPRINT_SIZE_LIMIT, IS_FINGERPRINT_SIZE_LIMIT_DEFAULT);
            }

            if (json.has(FINGERPRINT_WIFI_TIMEOUT)) {
                fingerprintWifiTimeout = json.optLong(FINGERPRINT_WIFI_TIMEOUT, FINGERPRINT_WIFI_TIMEOUT_DEFAULT);
            }

            if (json.has(FINGERPRINT_WIFI_REFRESH_INTERVAL)) {
                fingerprintWifiRefreshInterval = json.optLong(FINGERPRINT_WIFI_REFRESH_INTERVAL, FINGERPRINT_WIFI_REFRESH_INTERVAL_DEFAULT);
            }

            if (json.has(FINGERPRINT_CELL_TIMEOUT)) {
                fingerprintCellTimeout = json.optLong(FINGERPRINT_CELL_TIMEOUT, FINGERPRINT_CELL_TIMEOUT_DEFAULT);
            }

            if (json.has(FINGERPRINT_MAX_SIZE)) {
                // No range check is applied, so zero or negative values are kept as received.
                fingerprintMaxSize = json.optLong(FINGERPRINT_MAX_SIZE, FINGERPRINT_MAX_SIZE_DEFAULT);
            }

            if (json.has(IS_OPEN_RECOUP_GET_CELL)) {
                isOpenRecoupGetCell = json.optBoolean(IS_OPEN_RECOUP_GET_CELL, IS_OPEN_RECOUP_GET_CELL_DEFAULT);
            }

            //指纹耗时统计初始化
            if (json.has(IS_GET_FINGERPRINT_TIME_CONSUMING)) {
                isGetFingerprintTimeConsuming = json.optBoolean(IS_GET_FINGERPRINT_TIME_CONSUMING, IS_GET_FINGERPRINT_TIME_CONSUMING_DEFAULT);
            }

            //缓存数据库查询
            if (json.has(IS_OPEN_CACHE_LOAD)) {
                isOpenCacheLoad = json.optBoolean(IS_OPEN_CACHE_LOAD, IS_OPEN_CACHE_LOAD_DEFAULT);
            }

            // WIFI && BLE 指纹入库开关
            if(json.has(ENABLE_STORE_FINGER_CACHE)){
                enableStoreFingerCache = json.optBoolean(ENABLE_STORE_FINGER_CACHE, ENABLE_STORE_FINGER_CACHE_DEFAULT);
            }

            //停止蓝牙
            if (json.has(BLE_STOP_LOAD)) {
                bleStopLoad = json.optBoolean(BLE_STOP_LOAD, BLE_STOP_LOAD_DEFAULT);
            }

            //定位初始化
            if (json.has(NEED_LOC_INIT)) {
                needLocInit = json.optBoolean(NEED_LOC_INIT, NEED_LOC_INIT_DEFAULT);
            }
        } catch (Exception e) {
            // Fields assigned before the exception keep their new values; later ones keep their
            // old ones.
            LocateLogUtil.log2Logan("parse fingerprint config exception:" + e.getMessage(), 3);
        }
    }

    /**
     * Called when a fresh config object arrives; the editor is only written to here, so the text
     * reaches disk only when the caller commits or applies it.
     */
    public void parseFingerprintConfig(JSONObject json, SharedPreferences.Editor editor) {
        if (json == null) {
            return;
        }
        // The stored text is re-serialized from the object, so the next startup parses exactly
        // what was applied here.
        mStrJson = json.toString();
        editor.putString(FINGERPRINT_CONFIG, mStrJson);
        parseFingerprintConfig(json);
    }

    /**
     * 打印指纹信息
     */
    public void printFingerprintConfig() {
        // Logs the capacity, timeout, interval, size-limit and recoup-cell values in one debug
        // line.
        LogUtils.d(TAG + ":FingerprintConfig{" +
                "mFingerprintBleCapacity=" + mFingerprintBleCapacity +
                ", mFingerprintWifiCapacity=" + mFingerprintWifiCapacity +
                ", mFingerprintCellCapacity=" + mFingerprintCellCapacity +
                ", isInitiativeRefreshFingerprint=" + isInitiativeRefreshFingerprint +
                ", fingerprintWifiTimeout=" + fingerprintWifiTimeout +
                ", fingerprintCellTimeout=" + fingerprintCellTimeout +
                ", fingerprintWifiRefreshInterval=" + fingerprintWifiRefreshInterval +
                ", isFingerprintSizeLimit=" + isFingerprintSizeLimit +
                ", fingerprintMaxSize=" + fingerprintMaxSize +
                ", isOpenRecoupGetCell=" + isOpenRecoupGetCell +
                '}');
    }

    /**
     * Getters return the value of the most recent parse, or the default if no config carried that
     * key.
     */
    public int getFingerprintBleCapacity() {
        return mFingerprintBleCapacity;
    }


    public int getFingerprintWifiCapacity() {
        return mFingerprintWifiCapacity;
    }


    public int getFingerprintCellCapacity() {
        return mFingerprintCellCapacity;
    }


    public boolean isInitiativeRefreshFingerprint() {
        return isInitiativeRefreshFingerprint;
    }

    public long getFingerprintWifiTimeout() {
        return fingerprintWifiTimeout;
    }

    public long getFingerprintCellTimeout() {
        return fingerprintCellTimeout;
    }

    public long getFingerprintWifiRefreshInterval() {
        return fingerprintWifiRefreshInterval;
    }

    public boolean isFingerprintSizeLimit() {
        return isFingerprintSizeLimit;
    }

    public long getFingerprintMaxSize() {
        return fingerprintMaxSize;
    }

    public boolean isOpenRecoupGetCell() {
        return isOpenRecoupGetCell;
    }

    public boolean isGetFingerprintTimeConsuming() {
        return isGetFingerprintTimeConsuming;
    }

    public boolean isOpenCacheLoad() {
        return isOpenCacheLoad;
    }

    public boolean isEnableStoreFingerCache() {
        return enableStoreFingerCache;
    }

    public boolean isBleStopLoad() {
        return bleStopLoad;
    }

    public boolean isNeedLocInit() {
        return needLocInit;
    }
}
