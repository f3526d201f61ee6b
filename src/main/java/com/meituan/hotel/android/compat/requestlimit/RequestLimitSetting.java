/*
 * Keeps the request-limit configuration that arrives from the Horn remote-config service.
 * registerHorn records the application context and subscribes to the app_request_limit key. Each
 * enabled update is parsed from JSON with Gson and passed to saveConfig, which stores it in memory
 * and, once a context is known, persists it as JSON through CIPStorageCenter. buildKey forms the
 * string keys that RequestLimitLog uses. All state is static.
 */
package com.meituan.hotel.android.compat.requestlimit;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.LruCache;

import com.dianping.codelog.CodeLogger;
import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.hotel.android.compat.util.ExceptionUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestLimitSetting {

    /**
     * Also read by RequestLimitLog in the same package to decide on debug tagging.
     */
    protected static boolean                        debug;
    private static   LimitConfig                    config;
    /**
     * sizeOf returns 1, so the limit of 100 counts entries, and the least recently used entry is
     * evicted past that.
     */
    private static   LruCache<String, RequestLimitCache> limitCache  = new LruCache<String, RequestLimitCache>(100) {
        @Override
        protected int sizeOf(String key, RequestLimitCache value) {
            return 1;
        }

    };
    private static   boolean                        initialized = false;
    private static   Map<String, LimitBean>         limitBeans  = new HashMap<>();
    private static   Context                        appContext;

    /**
     * For example, ("hotel", "btn", null) gives "hotel_btn" and ("hotel", "btn", "7") gives
     * "hotel_btn_$(7)"; an empty id is treated like null.
     */
    public static String buildKey(String biz, String componentName, String componentId) {
        StringBuilder builder = new StringBuilder().append(biz)
                .append("_")
                .append(componentName);
        if (!TextUtils.isEmpty(componentId)) {
            builder.append("_$")
                    .append("(")
                    .append(componentId)
                    .append(")");
        }
        return builder.toString();
    }

    public static void registerHorn(Context context) {
        // Without a context, updates still reach the in-memory config, but saveConfig cannot
        // persist them.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        Map<String, Object> testMap = new HashMap<>();
        testMap.put("app", "meituan");
        Horn.register("app_request_limit", new HornCallback() {
            @Override
            public void onChanged(boolean enable, String result) {
                // Disabled pushes are ignored, and the earlier config stays in effect.
                if (!enable) {
                    return;
                }
                try {
                    LimitConfig config = new Gson().fromJson(result, LimitConfig.class);
                    saveConfig(config);
                } catch (Exception e) {
                    // A parse failure is logged and leaves the previous in-memory config in place.
                    CodeLogger.error(RequestLimitLog.class, "HornConfigParseError", ExceptionUtils.getStackTrace(e));
                }

                if (debug) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("testBuildCustomerHron enable:").append(enable)
                            .append("  result:").append(result);
                }
            }
        }, testMap);
    }

    /**
     * 服务端配置
     */
    @Keep
    public static class LimitConfig {
        /**
         * 总开关
         */
        public boolean mainSwitch = true;
        /**
         * 默认超时时间
         */
        public int     defaultTimeout    = -1;
        /**
         * 默认时间梯度
         */
        public int[]   defaultLimitArray = null;

        //业务线配置
        private HashMap<String, LimitBean> bizLimits;
        //组件配置
        private HashMap<String, LimitBean> componentLimits;
    }


    /**
     * 对业务线/component设置超时时间
     */
    @Keep
    public static class LimitBean {
        /**
         * 该业务限制开关
         */
        public boolean limitSwitch = true;
        /**
         * 超时时间
         */
        public int     timeout     = -1;
        /**
         * 时间梯度配置
         */
        public int[]   limitArray  = null;
    }

    /**
     * The in-memory config is always replaced; storage under channel app_request_limit, key
     * limitConfig, is written only once registerHorn has set a context.
     */
    public static void saveConfig(LimitConfig result) {
        config = result;
        if (appContext == null) {
            return;
        }
        CIPStorageCenter.instance(appContext, "app_request_limit", 1).setString("limitConfig", new Gson().toJson(result));
    }

    /**
     * Compares two fixed, different literals, so it returns false and RequestLimitLog reports with
     * the Meituan app id.
     */
    public static boolean isDianpingApp() {
        return TextUtils.equals("meituan", "dianping");
    }
}
