/*
 * Reads test-only settings once, when getInstance first creates the singleton: a cache-update code
 * and a device-bearing flag from the testConfig JSON in the privacy_horn_config preferences
 * obtained through CIPSCenter. allowUpdateCache compares the stored code with a CacheUpdateTime
 * value, so at most one of SELECTOR or LOADER is allowed, LOADER by default. A code that matches
 * neither allows none.
 */
package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

import com.meituan.android.common.locate.util.CIPSCenter;

import org.json.JSONObject;

/**
 * 测试专用的配置值类
 */
public class TestConfig {
    public static final String TEST_CONFIG = "testConfig";
    private static final String CACHE_UPDATE_TIME = "cacheUpdateTime";
    private static final String NEED_DEVICE_BEARING = "needDevBearing";
    private static final String TAG = "TestConfig ";
    private static volatile TestConfig instance;
    /**
     * Stores the raw integer code rather than the enum, so any integer from the config is kept as
     * it is.
     */
    private int cacheUpdateTime = CacheUpdateTime.LOADER.getCode();

    private boolean needDevBearing = true;

    private TestConfig() {

        // Missing preferences, an empty string or bad JSON all keep LOADER and needDevBearing
        // true.
        SharedPreferences sp = CIPSCenter.getSharedPreferences("privacy_horn_config");
        if (sp == null) {
            return;
        }
        String strJson = sp.getString(TEST_CONFIG, "");
        if ("".equals(strJson)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(strJson);
            cacheUpdateTime = json.optInt(CACHE_UPDATE_TIME, CacheUpdateTime.LOADER.getCode());
            needDevBearing = json.optBoolean(NEED_DEVICE_BEARING, true);
        } catch (Exception exception) {
        }
    }

    public static TestConfig getInstance() {
        if (instance == null) {
            synchronized (TestConfig.class) {
                if (instance == null) {
                    instance = new TestConfig();
                }
            }
        }

        return instance;
    }

    /**
     * @param cacheUpdateTime 缓存更新时机
     * @return 当前的更新时机和传入的更新时机是否一致
     */
    public boolean allowUpdateCache(CacheUpdateTime cacheUpdateTime) {
        if (cacheUpdateTime == null) {
            return false;
        }

        // e.g. a stored 0 with SELECTOR gives true, and with LOADER gives false.
        if (this.cacheUpdateTime == cacheUpdateTime.getCode()) {
            return true;
        }

        return false;
    }

    /**
     * Codes 0 and 1 are the values the cacheUpdateTime JSON field is compared against.
     */
    public enum CacheUpdateTime {
        SELECTOR(0),
        LOADER(1);

        private final int code;

        CacheUpdateTime(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    public boolean isNeedDevBearing() {
        return needDevBearing;
    }
}
