/*
 * Sends metrics through MetricMonitor from one lazily created process-wide instance. Construction
 * fills a shared static tag map with the app version, platform and a shortened clipper version.
 * Each report call then builds a fresh monitor, adds one value, the common tags and the caller's
 * tags, and sends it. getInstance must run before setBusinessId, because the static map only
 * exists after construction.
 */
package com.meituan.android.elsa.clipper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.MonitorUtils;
import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.monitor.impl.MonitorConfig;
import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ClipperStatisticsUtil {
    /**
     * Shared static tags read by every report call. They are replaced whenever the constructor
     * runs and extended by setBusinessId.
     */
    public static HashMap commonParams;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    public static volatile ClipperStatisticsUtil instance;
    public final Context appContext;
    public String appVersion;
    public String clipperVersion;

    /**
     * Only the first caller's context is used. Later calls return the same instance and ignore
     * their context argument.
     */
    public static ClipperStatisticsUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipperStatisticsUtil.class) {
                if (instance == null) {
                    instance = new ClipperStatisticsUtil(context);
                }
            }
        }
        return instance;
    }

    public ClipperStatisticsUtil(Context context) {
        // Keeps the application context rather than the passed one, so a long-lived singleton does
        // not hold on to an activity.
        this.appContext = context.getApplicationContext();
        MonitorConfig.setDebug(false);
        commonParams = new HashMap();
        commonParams.put("APP_VERSION", MonitorUtils.getAppVersion(context));
        commonParams.put("PLATFORM", "Android");
        HashMap tags = commonParams;
        String version;
        // Both version fields are still null in a new instance, so in the constructor the version
        // is always derived from the app version below.
        if (!TextUtils.isEmpty(this.clipperVersion)) {
            version = this.clipperVersion;
        } else {
            if (TextUtils.isEmpty(this.appVersion)) {
                if (TextUtils.isEmpty(this.appVersion)) {
                    this.appVersion = MonitorUtils.getAppVersion(context);
                }
            }
            // Keep every version part except the last, which is shortened to its first character plus "xx"
            String[] split = this.appVersion.split("\\.");
            // An empty split array only happens for strings made only of dots, and then the raw
            // app version is used.
            if (split.length == 0) {
                version = this.appVersion;
            } else {
                int length = split.length;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    if (i != length - 1) {
                        sb.append(split[i]);
                        sb.append(".");
                    } else {
                        String lastPart = split[i];
                        if (!TextUtils.isEmpty(lastPart)) {
                            sb.append(lastPart.charAt(0));
                            sb.append("xx");
                        }
                    }
                }
                // For example, app version 12.5.203 keeps "12." and "5.", shortens "203" to "2xx",
                // and yields 12.5.2xx.
                version = sb.toString();
                this.clipperVersion = version;
            }
        }
        tags.put("CLIPPER_VERSION", version);
    }

    public final void addTags(MetricMonitor monitor, Map<String, String> map) {
        // A null or empty map adds no tags.
        if (!(map == null || map.size() <= 0)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                monitor.addTag(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Sends value f under key metricName. Common tags are added first and the caller's map after them.
     * When NVGlobal is not initialized, app id 10 is used. Exceptions are logged, not thrown.
     */
    public final void report(String metricName, float f, Map<String, String> map) {
        if (this.appContext != null) {
            try {
                MetricMonitor monitor = new MetricMonitor(NVGlobal.isInit() ? NVGlobal.appId() : 10, this.appContext, NVGlobal.unionid());
                HashMap values = new HashMap();
                values.put(metricName, Float.valueOf(f));
                // The map always holds exactly one entry, so one value list of length one is
                // attached.
                if (values.size() > 0) {
                    for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                        monitor.addValues((String) entry.getKey(), Collections.singletonList((Float) entry.getValue()));
                    }
                }
                addTags(monitor, commonParams);
                if (map != null) {
                    addTags(monitor, map);
                }
                monitor.send();
                DebugLogger2.logDebug("ElsaClipper_", "ClipperStatisticsUtil", "send key:" + metricName + " ,value:" + f + " ,extra:" + map);
            } catch (Exception e) {
                DebugLogger2.logException("ElsaClipper_", "ClipperStatisticsUtil", e);
            }
        }
    }

    public final void reportOpenPage() {
        // Counts a page open as the value 1.0 with only the common tags.
        report("elsaclipper_openpage", 1.0f, null);
    }

    public final void setBusinessId(String businessId) {
        // Writes into the shared static map, so every later report from any caller carries this
        // business id.
        commonParams.put("BUSINESS_ID", businessId);
    }
}
