/*
 * Holds the forced-refresh switch (default true) and a scan retry delay (default 500) in one
 * lazily created instance. The first getInstance call builds it from the JSON stored under
 * "force_refresh_config" in ConfigCenter's preferences. The public two-argument parseManagerConfig
 * applies a new config in memory and then puts its text into the caller's editor for the next
 * startup.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *强制刷新相关配置类
 */

public class ForceRefreshConfig {
    private static final String TAG = "ForceRefreshConfig ";
    private static ForceRefreshConfig instance = null;
    private String mStrJson = "";
    public static final String FORCE_REFRESH_CONFIG = "force_refresh_config";

    //强制刷新开关
    private boolean isOpenForceFresh = IS_OPEN_FORCE_FRESH_DEFAULT;
    private static final String IS_OPEN_FORCE_FRESH = "is_open_force_fresh";
    private static final boolean IS_OPEN_FORCE_FRESH_DEFAULT = true;

    //扫描重试延迟时间
    private long startScanRetryDelayTime = START_SCAN_RETRY_DELAY_TIME_DEFAULT;
    private static final String START_SCAN_RETRY_DELAY_TIME = "start_scan_retry_delay_time";
    private static final long START_SCAN_RETRY_DELAY_TIME_DEFAULT = 500;

    /**
     * A null context, a missing application context or missing preferences leave both defaults in
     * place.
     */
    private ForceRefreshConfig(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            //拿到sp实例
            SharedPreferences sp = ConfigCenter.getSharePreference(context.getApplicationContext());
            if (sp != null) {
                initManagerConfig(sp);
            }
        }
    }

    /**
     * The context matters only on the call that creates the instance; later calls return it
     * unchanged.
     */
    public static ForceRefreshConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ForceRefreshConfig.class) {
                if (instance == null) {
                    instance = new ForceRefreshConfig(context);
                }
            }
        }
        return instance;
    }

    private void initManagerConfig(SharedPreferences sp) {
        mStrJson = sp.getString(FORCE_REFRESH_CONFIG, "");
        // An empty string means no config has been stored, so parsing is skipped.
        if ("".equals(mStrJson)) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(mStrJson);
        } catch (JSONException e) {
            // Malformed stored text is logged at level 3 and dropped, keeping the defaults.
            LocateLogUtil.log2Logan("force_refresh_config new json exception", 3);
            return;
        }
        parseManagerConfig(json);

    }

    /**
     * 解析配置并写入 editor
     */
    public void parseManagerConfig(JSONObject json, SharedPreferences.Editor editor) {
        // The editor is not committed here, so the caller must apply it for the text to persist.
        if (json == null) {
            return;
        }
        mStrJson = json.toString();
        parseManagerConfig(json);
        editor.putString(FORCE_REFRESH_CONFIG, mStrJson);

    }

    private void parseManagerConfig(JSONObject json) {
        if (json == null) {
            return;
        }

        // Absent keys keep the current value; a present but unconvertible value falls back to the
        // default.
        if (json.has(IS_OPEN_FORCE_FRESH)) {
            isOpenForceFresh = json.optBoolean(IS_OPEN_FORCE_FRESH, IS_OPEN_FORCE_FRESH_DEFAULT);
        }

        if (json.has(START_SCAN_RETRY_DELAY_TIME)) {
            startScanRetryDelayTime = json.optLong(START_SCAN_RETRY_DELAY_TIME, START_SCAN_RETRY_DELAY_TIME_DEFAULT);
        }

    }

    /**
     * No range check is done, so a zero or negative delay is returned as received.
     */
    public long getStartScanRetryDelayTime() {
        return startScanRetryDelayTime;
    }

    public boolean isOpenForceFresh() {
        return isOpenForceFresh;
    }

}
