/*
 * Sends metric values to MetricMonitor, tagged with a shared set of app, device and scan-config
 * parameters. A lazily created singleton holds the context and sample rate; setContext has to be
 * called first, because both report methods return silently while context is null. Each report
 * builds a fresh MetricMonitor, adds the value as a one-element list, adds the common tags and any
 * caller tags, then sends. Exceptions during a report are caught and printed.
 */
package com.meituan.android.edfu.cardscanner.tools;

import android.content.Context;
import android.os.Build;

import com.dianping.monitor.MonitorUtils;
import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.android.edfu.cardscanner.CardScanManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 埋点上报工具，自动拼装通用参数。
 */
public final class MonitorReporter {

    /**
     * Static cache filled by the first buildCommonParams call and reused for every later report,
     * so label and side reflect the config at that first call.
     */
    public static volatile HashMap commonParams;

    public Context context;

    public int sampleRate = 10;

    /**
     * Double-checked locking: volatile makes the constructed instance visible to threads that skip
     * the synchronized block.
     */
    public static volatile MonitorReporter instance = null;

    public static MonitorReporter getInstance() {
        if (instance == null) {
            synchronized (MonitorReporter.class) {
                if (instance == null) {
                    instance = new MonitorReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty maps add nothing; otherwise each entry becomes one tag.
     */
    public final void addStrings(MetricMonitor m, Map<String, String> kv) {
        if (kv == null || kv.size() <= 0) {
            return;
        }
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            m.addTag(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Each entry is added as a one-element value list under its key.
     */
    public final void addFloats(MetricMonitor m, Map<String, Float> kv) {
        if (kv.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Float> entry : kv.entrySet()) {
            m.addValues(entry.getKey(), Collections.singletonList(entry.getValue()));
        }
    }

    /**
     * With no config, BUSINESS_ID stays empty and DETECT_TYPE is "-1"; the context argument is
     * used only for the app version.
     */
    public final Map<String, String> buildCommonParams(Context context) {

        if (commonParams != null) {
            return commonParams;
        }
        String label = "";
        int mode = -1;
        if (CardScanManager.getInstance().getConfig() != null) {
            label = CardScanManager.getInstance().getConfig().getLabel();
            mode = CardScanManager.getInstance().getConfig().getSide();
        }

        HashMap<String, String> params = new HashMap<>();

        params.put("APP_VERSION", MonitorUtils.getAppVersion(context));

        params.put("PLATFORM", "Android");

        params.put("BUSINESS_ID", label);

        MonitorUtils.getOsVersion();
        params.put("EDFU_OS_VERSION", Build.VERSION.RELEASE);

        params.put("DETECT_TYPE", "" + mode);

        params.put("SDK_VERSION", "2.6.3-mt.preload");

        String deviceName = Build.DEVICE;
        params.put("DEVICE_NAME", deviceName);

        commonParams = params;
        return params;
    }

    /**
     * Same steps as reportTiming but with the common tags only.
     */
    public final void reportFloat(String name, float value) {
        if (context == null) {
            return;
        }
        try {

            MetricMonitor m = new MetricMonitor(sampleRate, context);

            Map<String, Float> metricParams = new HashMap<>();
            metricParams.put(name, value);
            addFloats(m, metricParams);
            Map<String, String> tags = new HashMap<>();
            tags.putAll(buildCommonParams(context));
            addStrings(m, tags);
            m.send();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 上报时间统计Timing
     */
    public final void reportTiming(String name, float value, HashMap<String, String> tags) {
        if (context == null) {
            return;
        }
        try {

            MetricMonitor m = new MetricMonitor(sampleRate, context);
            Map<String, Float> metricParams = new HashMap<>();
            metricParams.put(name, value);
            addFloats(m, metricParams);
            // 添加公用的参数
            Map<String, String> commonTags = new HashMap<>();
            commonTags.putAll(buildCommonParams(context));
            addStrings(m, commonTags);
            addStrings(m, tags);
            m.send();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 设置埋点上下文
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置埋点采样率，默认为10
     */
    public final void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
