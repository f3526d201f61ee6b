/*
 * Sends timing and count metrics through MetricMonitor, with one send per report call. A single
 * shared instance keeps the first caller's context weakly and takes its app id and business id
 * from the config given to init. Each report is tagged with a cached set of platform, version and
 * device params, and init must run before any report because every report reads initConfig. Render
 * timing is bracketed by startRender and endRender, with incrementRenderCount counting renders in
 * between; endRender reports the elapsed seconds and the count. The report methods lock on the
 * class object, and that lock is reentrant, so the nested calls from endRender and the wrappers do
 * not deadlock.
 */
package com.meituan.elsa.statistics;

import android.content.Context;
import android.os.Build;

import com.dianping.monitor.MonitorUtils;
import com.dianping.monitor.impl.CatConfig;
import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.config.ElsaInitConfig;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ElsaStatistics {
    public static volatile ElsaStatistics instance = null;
    public String tag;
    public ElsaInitConfig initConfig;
    /**
     * Held weakly so the singleton does not keep the context alive; reports stop once the context
     * has been collected.
     */
    public WeakReference<Context> contextRef;
    public int renderCount = 0;
    /**
     * The render start and end times are wall-clock milliseconds from System.currentTimeMillis.
     */
    public static long renderStartTime;
    public static long renderEndTime;
    public HashMap commonParams;

    public ElsaStatistics(Context context) {
        this.tag = ElsaStatistics.class.getSimpleName();
        this.contextRef = new WeakReference<>(context);
        this.renderCount = 0;
    }

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public static ElsaStatistics getInstance(Context context) {
        if (instance == null) {
            synchronized (ElsaStatistics.class) {
                if (instance == null) {
                    instance = new ElsaStatistics(context);
                }
            }
        }

        return instance;
    }

    public final void addStringParams(MetricMonitor monitor, Map<String, String> params) {
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                monitor.addTag(entry.getKey(), entry.getValue());
            }
        }

    }

    public final void addFloatParams(MetricMonitor monitor, Map<String, Float> params) {
        if (params.size() > 0) {
            for (Map.Entry<String, Float> entry : params.entrySet()) {
                // Each value is sent as a one-element list, so a key carries one sample per send.
                monitor.addValues(entry.getKey(), Collections.singletonList(entry.getValue()));
            }
        }

    }

    public final Map<String, String> getCommonParams(Context context) {
        // Built on the first call and reused afterwards, so a config passed to a later init does
        // not change these tags.
        if (this.commonParams != null) {
            return this.commonParams;
        } else {
            this.commonParams = new HashMap();
            this.commonParams.put("PLATFORM", "Android");
            // the call's result is unused; the value is read from Build directly
            MonitorUtils.getOsVersion();
            this.commonParams.put("OS_VERSION", Build.VERSION.RELEASE);
            this.commonParams.put("APP_VERSION", MonitorUtils.getAppVersion(context));
            this.commonParams.put("ELSA_SDK_VERSION", "1.0");
            this.commonParams.put("BUSINESS_ID", this.initConfig.getBusinessId());
            this.commonParams.put("APP_ID", String.valueOf(this.initConfig.getAppId()));
            MonitorUtils.getDeviceName();
            this.commonParams.put("DEVICE_NAME", Build.MODEL);
            return this.commonParams;
        }
    }

    public final void init(ElsaInitConfig config) {
        synchronized(ElsaStatistics.class) {
            DebugLogger2.logDebug("ElsaLog_", this.tag, "init called " + config);
            this.initConfig = config;
            // In debug mode, CatConfig's static setter switches the monitor to its beta endpoint.
            if (config.isDebug()) {
                DebugLogger2.logWarn("ElsaLog_", this.tag, "CatConfig.setIsBetaUrl true");
                CatConfig.setIsBetaUrl(true);
            }

        }
    }

    public final void reportCost(String costKey, float value) {
        DebugLogger2.logDebug("ElsaLog_", this.tag, "costKey: " + costKey);
        synchronized(ElsaStatistics.class) {
            // Returns without sending once the weakly held context has been collected.
            if (this.contextRef == null || this.contextRef.get() == null) {
                return;
            }

            try {
                // If init was never called, initConfig is null and this line throws; the catch
                // prints the stack trace and the metric is dropped.
                MetricMonitor monitor = new MetricMonitor(this.initConfig.getAppId(), this.contextRef.get());
                HashMap<String, Float> values = new HashMap<>();
                values.put(costKey, value);
                this.addFloatParams(monitor, values);
                HashMap<String, String> tags = new HashMap<>();
                tags.putAll(this.getCommonParams(this.contextRef.get()));
                this.addStringParams(monitor, tags);
                monitor.send();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final void reportCostWithTags(String costKey, float value, HashMap<String, String> extraTags) {
        DebugLogger2.logDebug("ElsaLog_", this.tag, "111 costKey: " + costKey);
        synchronized(ElsaStatistics.class) {
            if (this.contextRef.get() == null) {
                return;
            }

            try {
                MetricMonitor monitor = new MetricMonitor(this.initConfig.getAppId(), this.contextRef.get());
                HashMap<String, Float> values = new HashMap<>();
                values.put(costKey, value);
                this.addFloatParams(monitor, values);
                HashMap<String, String> tags = new HashMap<>();
                tags.putAll(this.getCommonParams(this.contextRef.get()));
                this.addStringParams(monitor, tags);
                // Extra tags are added after the common ones. A null extraTags throws inside
                // addStringParams, and the catch swallows it before send, so nothing is sent.
                this.addStringParams(monitor, extraTags);
                monitor.send();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final void incrementRenderCount() {
        // Counts renders since the last startRender or endRender; endRender sends this count as
        // elsa_effect_render_total_num.
        ++this.renderCount;
    }

    public final void resetRenderCount() {
        synchronized(ElsaStatistics.class) {
            this.renderCount = 0;
        }
    }

    public final void startRender() {
        // Starting a render window clears the count and stamps the start time. Calling endRender
        // without it measures from the previous start, or from 0 if none was ever stamped.
        this.renderCount = 0;
        renderStartTime = System.currentTimeMillis();
        DebugLogger2.logDebug("ElsaLog_", this.tag, "startRender mStartTime " + renderStartTime);
    }

    public final void endRender() {
        synchronized(ElsaStatistics.class) {
            renderEndTime = System.currentTimeMillis();
            // Converts milliseconds to seconds: a start of 1000 and an end of 3500 give 2.5.
            float duration = (float)(renderEndTime - renderStartTime) / 1000.0F;
            DebugLogger2.logDebug("ElsaLog_", this.tag, "renderEnd duration " + duration + " mEndTime " + renderEndTime + " mStartTime " + renderStartTime);
            this.reportCostValue("elsa_effect_render_total_time", duration);
            this.reportCostValue("elsa_effect_render_total_num", (float)this.renderCount);
            // Cleared after both reports so the next window counts from zero.
            this.resetRenderCount();
        }
    }

    public final void reportDefaultCost(String costKey) {
        synchronized(ElsaStatistics.class) {
            this.reportCost(costKey, 1.0F);
        }
    }

    public final void reportCostValue(String costKey, float value) {
        synchronized(ElsaStatistics.class) {
            this.reportCost(costKey, value);
        }
    }

    public final void reportCostWithExtras(String costKey, float value, HashMap<String, String> extraTags) {
        synchronized(ElsaStatistics.class) {
            this.reportCostWithTags(costKey, value, extraTags);
        }
    }
}
