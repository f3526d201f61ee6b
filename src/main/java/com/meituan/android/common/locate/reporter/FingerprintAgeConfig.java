/*
 * Holds fingerprint-age tuning values as a lazily created single instance. It is first filled from
 * a JSON string in the SharedPreferences that ConfigCenter returns for the context supplied by
 * ContextProvider. A later JSON object pushed through the public parseManagerConfig updates the
 * fields and stages the raw string in the caller's editor. Six keys are applied only when present
 * and otherwise keep their previous value, while is_open_cell_age_report and is_open_wifi_new_age
 * fall back to false whenever absent. Getters expose the values, converting the wifi cache time
 * from minutes to milliseconds.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.ContextProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fingerprint配置 model
 */

public class FingerprintAgeConfig {
    // json配置文件 中的字段
    public static final String FINGERPRINT_AGE_CONFIG = "fingerprint_age_config";

    private static final String IS_OPEN_BABEL = "is_open_babel";
    private static final boolean IS_OPEN_BABEL_DEFAULT = false;

    private static final String WIFI_CACHE_EFFECTIVE_TIME = "wifi_cache_effective_time";
    /**
     * Stored in minutes; getWifiCacheEffectiveTime turns the default 2 into 120,000 milliseconds.
     */
    private static final int WIFI_CACHE_EFFECTIVE_TIME_DEFAULT = 2;

    private static final String WIFI_AGE_FILTER_TIME = "wifi_age_filter_time";
    private static final int WIFI_AGE_FILTER_TIME_DEFAULT = 121;

    private static final String IS_FORCE_GET_WIFI = "is_force_get_wifi";
    private static final boolean IS_FORCE_GET_WIFI_DEFAULT = true;

    private static final String WIFI_LONGEST_WAIT_TIME = "wifi_longest_wait_time";
    private static final long WIFI_LONGEST_WAIT_TIME_DEFAULT = 750;

    private static final String IS_OPEN_CELL_NEW_AGE = "is_open_cell_new_age";
    private static final boolean IS_OPEN_CELL_NEW_AGE_DEFAULT = false;

    private static final String IS_OPEN_CELL_AGE_REPORT = "is_open_cell_age_report";
    private static final boolean IS_OPEN_CELL_AGE_REPORT_DEFAULT = false;

    private static final String IS_OPEN_WIFI_NEW_AGE = "is_open_wifi_new_age";
    private static final boolean IS_OPEN_WIFI_NEW_AGE_DEFAULT = false;

    private String mStrJson;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile FingerprintAgeConfig instance;

    private boolean isOpenBabel = IS_OPEN_BABEL_DEFAULT;
    private int wifiCacheEffectiveTime = WIFI_CACHE_EFFECTIVE_TIME_DEFAULT;
    private int wifiAgeFilterTime = WIFI_AGE_FILTER_TIME_DEFAULT;
    private boolean isForceGetWifi = IS_FORCE_GET_WIFI_DEFAULT;
    private long wifiLongestWaitTime = WIFI_LONGEST_WAIT_TIME_DEFAULT;
    private boolean isOpenCellNewAge = IS_OPEN_CELL_NEW_AGE_DEFAULT;
    private boolean isOpenCellAgeReport = IS_OPEN_CELL_AGE_REPORT_DEFAULT;
    private boolean isOpenWifiNewAge = IS_OPEN_WIFI_NEW_AGE_DEFAULT;

    /**
     * 构造器
     * @param context   用于读取SharedPreferences中配置数据的上下文
     */
    private FingerprintAgeConfig(Context context){
        // With no context or no preferences the instance keeps its defaults, and because it is
        // cached it is never reloaded from storage.
        if(context == null || context.getApplicationContext() == null){
            return;
        }
        SharedPreferences sps = ConfigCenter.getSharePreference(context.getApplicationContext());
        if (sps == null) {
            return;
        }
        initManagerConfig(sps);
    }

    // 获取具体 model 对象
    public static FingerprintAgeConfig getInstance(){
        // The context comes from ContextProvider only on the first call; if it is null at that
        // moment, the cached instance keeps its defaults.
        if(instance == null){
            synchronized (FingerprintAgeConfig.class){
                if(instance == null){
                    instance = new FingerprintAgeConfig(ContextProvider.getContext());
                }
            }
        }
        return instance;
    }

    // 从SharedPreferences中读出配置数据，解析数据，填充字段
    private void initManagerConfig(SharedPreferences sps) {
        mStrJson = sps.getString(FINGERPRINT_AGE_CONFIG, "");
        // An absent key yields the empty fallback, so parsing is skipped and the defaults remain.
        if ("".equals(mStrJson)) {
            return;
        }
        JSONObject json;
        // Malformed JSON is logged and ignored, leaving every field unchanged.
        try {
            json = new JSONObject(mStrJson);
        } catch (JSONException e) {
            LocateLogUtil.log2Logan("fingerprint age config json exception", 3);
            return;
        }
        parseManagerConfig(json);
    }

    // 获取json数据，改变SharedPreferences中的配置数据
    public void parseManagerConfig(JSONObject configStgyObject, SharedPreferences.Editor edit){
        if(configStgyObject == null){
            return;
        }
        // The string is captured first so the staged copy matches the parsed object; the editor
        // holds it only until the caller commits or applies it.
        mStrJson = configStgyObject.toString();
        parseManagerConfig(configStgyObject);
        edit.putString(FINGERPRINT_AGE_CONFIG, mStrJson);
    }

    // 解析配置数据，填充字段
    private void parseManagerConfig(JSONObject configStgyObject){
        if(configStgyObject == null){
            return;
        }
        // The has() guard keeps the current value when the key is absent, but a present key of an
        // unusable type, such as "yes" for a boolean, still falls back to the default rather than
        // to the previous value.
        if(configStgyObject.has(IS_OPEN_BABEL)){
            isOpenBabel = configStgyObject.optBoolean(IS_OPEN_BABEL, IS_OPEN_BABEL_DEFAULT);
        }
        if(configStgyObject.has(WIFI_CACHE_EFFECTIVE_TIME)){
            wifiCacheEffectiveTime = configStgyObject.optInt(WIFI_CACHE_EFFECTIVE_TIME, WIFI_CACHE_EFFECTIVE_TIME_DEFAULT);
        }
        if(configStgyObject.has(WIFI_AGE_FILTER_TIME)){
            wifiAgeFilterTime = configStgyObject.optInt(WIFI_AGE_FILTER_TIME, WIFI_AGE_FILTER_TIME_DEFAULT);
        }
        if(configStgyObject.has(IS_FORCE_GET_WIFI)){
            isForceGetWifi = configStgyObject.optBoolean(IS_FORCE_GET_WIFI, IS_FORCE_GET_WIFI_DEFAULT);
        }
        if(configStgyObject.has(WIFI_LONGEST_WAIT_TIME)){
            wifiLongestWaitTime = configStgyObject.optLong(WIFI_LONGEST_WAIT_TIME, WIFI_LONGEST_WAIT_TIME_DEFAULT);
        }
        if(configStgyObject.has(IS_OPEN_CELL_NEW_AGE)){
            isOpenCellNewAge = configStgyObject.optBoolean(IS_OPEN_CELL_NEW_AGE, IS_OPEN_CELL_NEW_AGE_DEFAULT);
        }

        // With no has() guard, an absent key resets these two flags to false on every parse.
        isOpenCellAgeReport = configStgyObject.optBoolean(IS_OPEN_CELL_AGE_REPORT, IS_OPEN_CELL_AGE_REPORT_DEFAULT);
        isOpenWifiNewAge = configStgyObject.optBoolean(IS_OPEN_WIFI_NEW_AGE, IS_OPEN_WIFI_NEW_AGE_DEFAULT);
    }

    public int getWifiAgeFilterTime() {
        return wifiAgeFilterTime;
    }

    public boolean isForceGetWifi() {
        return isForceGetWifi;
    }

    public boolean isOpenBabel() {
        return isOpenBabel;
    }

    public int getWifiCacheEffectiveTime() {
        // The multiplication is done in int, so the result stays in range only up to 35,791
        // minutes, since 35,791 * 60,000 is 2,147,460,000.
        return wifiCacheEffectiveTime * 60 * 1000;
    }

    public long getWifiLongestWaitTime() {
        return wifiLongestWaitTime;
    }

    public boolean isOpenCellNewAge() {
        return isOpenCellNewAge;
    }

    public boolean isOpenCellAgeReport(){
        return isOpenCellAgeReport;
    }


    public boolean isOpenWifiNewAge(){
        return isOpenWifiNewAge;
    }
}
