/*
 * Holds the monitoring sampling config, starting from built-in defaults, for StdMonitorReporter
 * and RaptorReporter. Every getter first calls ensureRegistered. On first use that method loads
 * the last cached JSON from storage and registers a callback that caches each new push and applies
 * it. updateConfig replaces the whole bean, so a push must carry every key it wants non-zero.
 * toRatio turns a count out of 100000 into the rate sent with each report.
 */
package com.meituan.passport.standard.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.standard.pojo.StdMonitorHornBean;

/**
 * 新标准登录监控/horn逻辑
 */
public final class StdMonitorHornUtils {
    // 默认值
    public static StdMonitorHornBean config = new StdMonitorHornBean();

    // 是否已注册Horn回调
    public static boolean initialized = false;

    static {
        // 100000 reports every event. The unhandled request and response counts of 10 report about
        // 0.01%, which toRatio gives as 0.0001.
        config.stdLogout = 100000;
        config.stdRequestOversize = 100000;
        config.stdRequestHitTime = 100000;
        config.stdRequestNotHitTime = 10;
        config.stdResponseHitTime = 100000;
        config.stdResponseNotHitTime = 10;
    }

    public static boolean isDisableReportRaptor() {
        // Runs the first-use load and registration before the value is read, like every getter
        // here.
        StdMonitorHornUtils.ensureRegistered();
        return config.disableReportRaptor;
    }

    // 请求拦截接口，平台未处理/处理上报
    public static int getStdRequestHitTime() {
        StdMonitorHornUtils.ensureRegistered();
        return config.stdRequestHitTime;
    }

    public static int getStdRequestNotHitTime() {
        StdMonitorHornUtils.ensureRegistered();
        return config.stdRequestNotHitTime;
    }

    // 接口数据体超限上报
    public static int getStdRequestOversize() {
        StdMonitorHornUtils.ensureRegistered();
        return config.stdRequestOversize;
    }

    // 返回切面接口，处理/未处理上报
    public static int getStdResponseHitTime() {
        StdMonitorHornUtils.ensureRegistered();
        return config.stdResponseHitTime;
    }

    public static int getStdResponseNotHitTime() {
        StdMonitorHornUtils.ensureRegistered();
        return config.stdResponseNotHitTime;
    }

    // 注销接口上报
    public static int getStdLogout() {
        StdMonitorHornUtils.ensureRegistered();
        return config.stdLogout;
    }

    public static void updateConfig(String value) {
        // An empty string, including the "" fallback from ensureRegistered, leaves the config as
        // it is.
        if (!TextUtils.isEmpty(value)) {
            try {
                JsonElement json = new JsonParser().parse(value);
                // Keys absent from the JSON come out as 0 or false. A push of only
                // {"passport_std_logout":50000} samples half of the logouts and turns every other
                // report off.
                StdMonitorHornBean stdMonitorBean = (new Gson()).fromJson(json, StdMonitorHornBean.class);
                // A JSON null gives a null bean, and the earlier config is kept.
                if (stdMonitorBean != null) {
                    StdMonitorHornUtils.config = stdMonitorBean;
                }
                com.alipay.sdk.m.u.b_2.y("parseConfigResult:",
                        StdMonitorHornUtils.config.toString(), "");
            } catch (Exception e) {
                com.alipay.sdk.m.u.b_2.y("parseConfigResult,", "Exception e=" + e, "");
            }
        }
    }

    public static synchronized void ensureRegistered() {
        if (!initialized) {
            // Runs under the class lock with the flag set first, so the load and registration
            // happen only once.
            initialized = true;
            com.alipay.sdk.m.u.b_2.y("StdMonitorHornUtils.registerHorn", "", "");
            final CIPStorageCenter storage = PassportStorage.openStorage(PageRenderUtils.getAppContext(), "global_mt_passport_standard");
            String configStr = null;
            if (storage != null) {
                configStr = storage.getString("passport_std_monitor_config", "");
            }
            updateConfig(configStr);

            // 注册Horn标准登录监控回调
            Horn.register("passport_std_monitor_config", new HornCallback() {
                @Override
                public final void onChanged(boolean success, String configResult) {
                    // A failed or empty push is ignored. Otherwise the raw string is cached before
                    // it is parsed, so the cached copy is what the next start loads.
                    if (success && !TextUtils.isEmpty(configResult)) {
                        if (storage != null) {
                            storage.setString("passport_std_monitor_config", configResult);
                        }
                        updateConfig(configResult);
                    }
                }
            });
        }
    }

    public static double toRatio(int hitTime) {
        // For example, 50000 gives 0.5 and 10 gives 0.0001.
        return hitTime / 100000.0d;
    }

}
