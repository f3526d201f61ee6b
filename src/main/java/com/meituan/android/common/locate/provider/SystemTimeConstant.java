/*
 * Defines the Bundle keys for the location module's timing points and copies their values into a
 * string map for logging. getLogMap returns an empty map when the bundle is null. Otherwise it
 * fills the map from the bundle, and if reading fails it logs the error and returns whatever was
 * already copied.
 */
package com.meituan.android.common.locate.provider;

import android.os.Bundle;
import android.util.Log;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块打点
 */
public class SystemTimeConstant {

    private static final String TAG = "SystemTimeConstant ";

    // 是否系统冷启动
    public static final String IS_SYSTEM_COLD_START = "is_system_cold_start";
    // 模块启动耗时
    public static final String SYSTEM_MODULE_BOOT_TIME = "system_module_boot_time";
    // 首次定位等待耗时
    public static final String SYSTEM_FIRST_LOC_WAIT_TIME = "system_first_loc_wait_time";
    // 首次定位总耗时
    public static final String SYSTEM_FIRST_LOC_TOTAL_TIME = "system_first_loc_total_time";
    // 首次定位geo耗时
    public static final String SYSTEM_FIRST_LOC_GEO_TIME = "system_first_loc_geo_time";

    public static Map<String, String> getLogMap(Bundle bundle) {
        // ConcurrentHashMap rejects null keys and values, so every put below must receive a
        // non-null value.
        Map<String, String> map = new ConcurrentHashMap<>();
        try {
            if (bundle != null) {
                // The cold-start key is copied only when it holds a non-null String, since a
                // ConcurrentHashMap rejects null values.
                if (bundle.getString(IS_SYSTEM_COLD_START) != null) {
                    map.put(IS_SYSTEM_COLD_START, bundle.getString(IS_SYSTEM_COLD_START));
                }
                // Bundle.getString with a default returns "-1" when the key is missing or maps to
                // null. A non-null bundle therefore yields all four timing entries, with "-1"
                // marking each time that was not recorded.
                map.put(SYSTEM_FIRST_LOC_TOTAL_TIME, bundle.getString(SYSTEM_FIRST_LOC_TOTAL_TIME, "-1"));
                map.put(SYSTEM_MODULE_BOOT_TIME, bundle.getString(SYSTEM_MODULE_BOOT_TIME, "-1"));
                map.put(SYSTEM_FIRST_LOC_WAIT_TIME, bundle.getString(SYSTEM_FIRST_LOC_WAIT_TIME, "-1"));
                map.put(SYSTEM_FIRST_LOC_GEO_TIME, bundle.getString(SYSTEM_FIRST_LOC_GEO_TIME, "-1"));
            }
        } catch (Exception e) {
            // The exception is only logged, so the caller still gets a map, possibly with only
            // some entries.
            LocateLogUtil.log2Logan(TAG + "getLogMap Exception:" + Log.getStackTraceString(e));
        }
        return map;
    }
}
