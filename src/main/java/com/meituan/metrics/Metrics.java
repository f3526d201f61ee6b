/*
 * Serves as the process-wide entry point for metrics: a lazily created singleton whose init wires
 * up config, thread pools, activity tracking and caches on the calling thread, then queues an
 * InitTask and a delayed DispatchTask in the background. After init, the stored context and config
 * are shared through the instance fields and the static helper, and the speed-meter methods
 * forward to whatever SpeedMeter is current. Calls made before init see a null context and helper,
 * and getConfig falls back to a default config.
 */
package com.meituan.metrics;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.shark.monitor.DispatchTask;
import com.meituan.android.base.UserResponseStore;
import com.meituan.android.common.metricx.AppInfo;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.cache.CacheManager;
import com.meituan.metrics.callback.MetricsLogCallback;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.config.MetricsTaskBase;
import com.meituan.metrics.exitinfo.ExitInfoManager;
import com.meituan.metrics.laggy.respond.ResponseDelayDispatcher;
import com.meituan.metrics.laggy.respond.ResponseDelayMonitor;
import com.meituan.metrics.lifecycle.ActivityTracker;
import com.meituan.metrics.sampler.MetricSampleManager;
import com.meituan.metrics.speedmeter.SpeedMeter;
import com.meituan.metrics.traffic.listener.TrafficListener;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.util.thread.ThreadPoolManager;
import com.meituan.miscmonitor.MiscMonitor;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Metrics {

    /**
     * Plain holder with public fields, returned by getExitInfo from
     * ExitInfoManager.buildMetricsInfo.
     */
    public static final class ExitRecord {

        public String type;

        public String name;

        public String version;

        public long timestamp;

        public String detail;

    }


    /**
     * String constants held in an annotation with source retention, so the annotation itself is
     * not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RCFTaskStatus {

        String CHANGE_NONE_DEFAULT = "change_none_default";

        String CHANGE_NONE_COMPARE = "change_none_compare";

        String CHANGE_C = "change_c";

        String CHANGE_RF = "change_rf";

        String CHANGE_RCF = "change_rcf";

    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile Metrics instance = null;

    /**
     * Set by init to a new MetricsHelper, so getHelper returns null until init has run.
     */
    public static MetricsHelper helper;

    /**
     * Becomes true once onMainPageReady sees the main-page response and is never reset here, so
     * that update happens at most once per process.
     */
    public static boolean mainPageLaunched = false;

    /**
     * Touches both singletons so they exist, then resolves install or upgrade status; checkVersion
     * caches its verdict, so repeat calls do not rewrite preferences. Uptime is logged in whole
     * seconds, e.g. 125400 ms gives 125.
     */
    public static void reportStartup(Context context) {
        MetricsRuntime.getInstance();
        MiscMonitor.getInstance();
        MetricsRuntime.getInstance().checkVersion(context);
        Logan.w("uptime seconds: " + SystemClock.uptimeMillis() / 1000L, 3, new String[]{"Metrics.Metrics"});
    }

    public static Metrics getInstance() {
        if (instance == null) {
            synchronized (Metrics.class) {
                if (instance == null) {
                    instance = new Metrics();
                }
            }
        }
        return instance;
    }

    public static void onMainPageReady() {
        // Only the first call that finds the stored response equal to main-page updates the store;
        // later calls stop at the flag check.
        if (!mainPageLaunched && "main-page".equals(UserResponseStore.getUserResponse())) {
            UserResponseStore.setUserResponse();
            mainPageLaunched = true;
        }
    }

    public final InterceptorGroup watermark = new InterceptorGroup();

    public final MetricsAdapter tracker = new MetricsAdapter();

    /**
     * Null until init or getConfig runs; getConfig fills it with a DefaultConfig when init never
     * ran.
     */
    public MetricsTaskBase config = null;

    public Context context;

    /**
     * Starts as the shared SpeedMeter; resetSpeedMeter swaps in a new instance for all later
     * forwarding calls.
     */
    public SpeedMeter speedMeter = SpeedMeter.getInstance();

    @Deprecated
    public final Metrics init(Context context, @NonNull MetricsTaskBase config) {
        // A non-null context means init already ran, so later calls return at once and keep the
        // first config.
        if (this.context != null) {
            return this;
        }
        AppInfo.metricsConfig = config;
        // Resets the runtime flag so state from before this init is discarded.
        ResettableFlag state = MetricsRuntime.getInstance().state;
        if (state != null) {
            state.reset();
        }
        // Prefers the application context so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        // These steps run on the calling thread, before either background task below is queued.
        MetricsConfigManager.getInstance().init(this.context);
        AppContextHolder.INSTANCE.init(this.context);
        ThreadPoolManager.getInstance().start();
        ActivityTracker.getInstance().register();

        this.config = config;
        // helper is static, so every caller of getHelper shares this one instance.
        helper = new MetricsHelper(this.context, config);

        CacheManager.getInstance().init(this.context);
        // Always false, so this block never runs.
        if (Boolean.TRUE.equals(null)) {
            Logger2.init(new MetricsLogCallback());
            MetricsRemoteConfigV2 remoteConfig = MetricsConfigManager.getInstance().getRemoteConfig();

            Logger2.infoFormat("Metrics.Metrics", "initMetricRFWithRemoteConfig", remoteConfig);
            if (remoteConfig != null) {
                CacheManager.getInstance().updateRemoteConfig(remoteConfig);
                ResponseDelayMonitor.configure(remoteConfig.isResponseEnable(),
                        remoteConfig.getResponseTimeout());
            }
            MetricSampleManager.getInstance().init(true);
            ResponseDelayDispatcher.getInstance();
        }

        // The rest of setup runs off the caller's thread; the dispatch task fires 5000 ms later on
        // its own single-thread scheduler named metricx-delay-task.
        Jarvis.obtainExecutor().execute(new InitTask(this, this.context, 0));
        Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task").schedule(new DispatchTask(this.context, 3), 5000L, TimeUnit.MILLISECONDS);
        return this;
    }

    public final MetricsTaskBase getConfig() {
        if (config == null) {
            config = new DefaultConfig();
        }
        return config;
    }

    /**
     * Each speed-meter method returns this for chaining and does nothing when speedMeter is null.
     */
    public final Metrics flushSpeedMeter() {
        if (speedMeter != null) {
            speedMeter.flush();
        }
        return this;
    }

    public final Metrics setCurrentPage(String page) {
        if (speedMeter != null) {
            speedMeter.setCurrentPage(page);
        }
        return this;
    }

    public final Metrics setHomeFmp(long homeFmp) {
        if (speedMeter != null) {
            // Recorded under the fixed step name home_fmp.
            speedMeter.recordStep("home_fmp", homeFmp);
        }
        return this;
    }

    public final Metrics setExtraInfo(Map<String, Object> extras) {
        if (speedMeter != null) {
            speedMeter.setExtraInfo(extras);
        }
        return this;
    }

    @Deprecated
    public static MetricsHelper getHelper() {
        return helper;
    }

    @Deprecated
    public final Context getContext() {
        return context;
    }

    /**
     * Delegates to ExitInfoManager with targetDays and patchInForeground passed through unchanged.
     */
    public final ExitRecord getExitInfo(int targetDays, boolean patchInForeground) {
        return ExitInfoManager.getInstance().buildMetricsInfo(targetDays,
                patchInForeground);
    }

    public interface FinishCallback {
        void onFinish();
    }

    public final InterceptorGroup getWatermark() {
        return watermark;
    }

    public final void addExitListener(FinishCallback callback) {
        // Listeners are held by ExitInfoManager, not by this object.
        ExitInfoManager.getInstance().addFinishListener(callback);
    }

    public final Metrics addTrafficListener(@NonNull TrafficListener listener) {
        TrafficListenerRegistry.getInstance().addListener(listener);
        return this;
    }

    public final void resetSpeedMeter(long justStartTime) {
        // The previous meter is not flushed here, so pending data on it stays there unless
        // flushSpeedMeter ran first.
        speedMeter = SpeedMeter.newInstance(justStartTime);
    }

    public final Metrics startCustomFps(String pageName) {
        MetricSampleManager.getInstance().startCustomFPS(pageName);
        return this;
    }

    public final Metrics stopCustomFps(String pageName) {
        // Stops with null as the second argument to stopCustomFPS.
        MetricSampleManager.getInstance().stopCustomFPS(pageName, null);
        return this;
    }
}
