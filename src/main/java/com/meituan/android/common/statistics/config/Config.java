/*
 * Holds the statistics upload settings: a retry count for failed uploads (3 by default) and the
 * maximum number of records per upload (50 by default). It also holds a report switch that is
 * stored in shared preferences through SharedPreferencesHelper. A private routine sends the app
 * name, the platform and a fixed version string to NetworkController. It then saves the switch
 * according to whether the returned text contains the app's own version name.
 */
package com.meituan.android.common.statistics.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.statistics.network.NetworkController;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.common.statistics.utils.LogUtil;
import com.meituan.android.common.statistics.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 数据配置类
 */
@Deprecated
public class Config {


    // 请求数据公共字段对应key
    // 应用_标签
    private static final String CONFIG_NAME_APPNM = "appname";
    // 设备平台
    private static final String CONFIG_NAME_PLATFORM = "platform";
    // 应用版本号
    private static final String CONFIG_NAME_APP_VERSION = "version";
    // 平台标签常量
    private static final String CONFIG_CONSTANT_ANDROID = "android";

    /**
     * Used for the shared-preferences helper and the application-name lookup; getContext hands out
     * its application context instead of this object.
     */
    private Context mContext;
    private AtomicBoolean mIsRunning;
    private int mTryCountIfFail;
    private int mReportMaxCount;

    public Config(Context context) {
        mContext = context;
        mIsRunning = new AtomicBoolean(false);
        mTryCountIfFail = 3;
        mReportMaxCount = 50;
    }

    /**
     * 获取存储的上报开关
     */

    public boolean isSwitchOn() {
        // Reads shared preferences on every call and caches nothing here, so a value written by
        // saveSwitch shows up on the next call.
        return SharedPreferencesHelper.getInstance(mContext).isSwitchOn();
    }

    public void start() {

    }

    /**
     * 设置数据上报失败后的重试次数
     *
     * @param count 数据上报失败后的重试次数
     */
    public void setTryCount(int count) {
        mTryCountIfFail = count;
    }

    /**
     * 获取数据上报失败后的重试次数
     *
     * @return 数据上报失败后的重试次数
     */
    public int getTryCount() {
        return mTryCountIfFail;
    }

    /**
     * 设置一次上报数据的最大条数
     *
     * @param count 一次上报数据的最大条数
     */
    public void setReportCount(int count) {
        mReportMaxCount = count;
    }

    /**
     * 获取一次上报数据的最大条数
     *
     * @return 一次上报数据的最大条数
     */
    public int getReportCount() {
        return mReportMaxCount;
    }

    /**
     * Builds the request from three fixed keys and writes the switch only when the response text
     * is non-empty, so a failed or empty request leaves the stored switch as it was.
     */
    private void obtain() {
        Map<String, String> params = new HashMap<>();
        params.put(CONFIG_NAME_APPNM, AppUtil.getApplicationName(mContext));
        params.put(CONFIG_NAME_PLATFORM, CONFIG_CONSTANT_ANDROID);
        params.put(CONFIG_NAME_APP_VERSION, "4.28.0.2");
        String result = null;
        try {
            result = NetworkController.obtainConfig(params);
        } catch (Exception e) {
            // A network exception is only logged; result stays null and the second block then
            // skips saving.
            LogUtil.e("statistics", "Reporter - obtain: " + e.getMessage(), e);
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                // Plain substring test: if the app's version name is "5.2.0" and the response text
                // contains "5.2.0" anywhere, false is saved, otherwise true.
                if (result.contains(AppUtil.getVersionName(mContext))) {
                    saveSwitch(false);
                } else {
                    saveSwitch(true);
                }
            }
        } catch (Exception e) {
            LogUtil.e("statistics", "Config - obtain: " + e.getMessage(), e);
        }
    }

    private void saveSwitch(boolean abTest) {
        SharedPreferencesHelper.getInstance(mContext).saveSwitch(abTest);
    }

    // 判断本地开关是否需要刷新
    private boolean isNeedRefreshSwitch() {
        return SharedPreferencesHelper.getInstance(mContext).isNeedRefreshSwitch();
    }

    public Context getContext() {
        // The application context outlives any Activity passed to the constructor, so callers
        // never hold the shorter-lived one through this getter.
        return mContext.getApplicationContext();
    }

    public class ConfigResult {
        /**
         * Gson maps the JSON key "switch" onto this field.
         */
        @SerializedName("switch")
        public String switchOff;
    }
}
