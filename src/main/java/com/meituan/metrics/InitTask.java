/*
 * Runs one of two startup jobs chosen by taskType. Type 0 initialises the metrics stack for the
 * Metrics object held in target, and any other value casts target to MTLocationManager and hands
 * it, with the context, to MTLocationManager.callInit. The type 0 path sets up helpers and logging
 * and applies the remote config to the cache, response-delay, lag/ANR and sampling modules. It
 * then starts traffic, device info, Horn registration, privacy, file upload and exit-info checks,
 * in that order. target must match taskType, or the cast throws ClassCastException.
 */
package com.meituan.metrics;

import android.content.Context;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.fileuploader.FileUploader;
import com.meituan.android.common.metricx.helpers.HelperManager;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.cache.CacheManager;
import com.meituan.metrics.callback.MetricsLogCallback;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.exitinfo.ExitInfoManager;
import com.meituan.metrics.laggy.LaggyMonitor;
import com.meituan.metrics.laggy.respond.ResponseDelayDispatcher;
import com.meituan.metrics.laggy.respond.ResponseDelayMonitor;
import com.meituan.metrics.sampler.MetricSampleManager;
import com.meituan.metrics.traffic.TrafficCenter;
import com.meituan.metrics.util.DeviceUtil;
import com.meituan.privacy.PrivacyUtil;
import com.sankuai.meituan.location.api.MTLocationManager;

import java.util.HashMap;

public final class InitTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Context context;

    public InitTask(Object target, Context context, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                Metrics metrics = (Metrics) this.target;
                Context context = this.context;
                HelperManager.getInstance().init(context);
                // obj is a Boolean holding true, so obj.equals(null) is false: the logger gets
                // initialised, the first config branch below is skipped and the else branch runs.
                Object obj = true;
                if (!obj.equals(null)) {
                    Logger2.init(new MetricsLogCallback());
                }
                if (obj.equals(null)) {
                    MetricsRemoteConfigV2 remoteConfig = MetricsConfigManager.getInstance().getRemoteConfig();
                    if (remoteConfig != null) {
                        Logger2.infoFormat("Metrics.Metrics", "initMetricOthersWithRemoteConfig", remoteConfig);

                        // 配置卡顿、ANR等监控开关
                        boolean lagEnable = remoteConfig.isLagEnable();
                        boolean enableANR = remoteConfig.isAnrEnable();
                        Logger2.info("Metrics.Metrics", "ANR enable: " + enableANR + ", signalAnrEnable:false");
                        if (!lagEnable && !enableANR) {
                            LaggyMonitor laggyMonitor = LaggyMonitor.getInstance();
                            remoteConfig.isLagEnable();
                            laggyMonitor.startLagMonitoring(remoteConfig.lagThreshold, remoteConfig.maxReportCallstackTimes);
                        } else {
                            LaggyMonitor.getInstance().configure(lagEnable, remoteConfig.lagThreshold, remoteConfig.maxReportCallstackTimes, enableANR);
                        }

                        if (!MetricsConfigManager.getInstance().isSpeedMeterSuppressed() && metrics.speedMeter != null) {
                            metrics.speedMeter.flush();
                        }
                    }
                } else {
                    // Without a remote config this block is skipped entirely, leaving cache,
                    // response delay, lag monitoring and sampling unconfigured, while the steps
                    // after it still run.
                    MetricsRemoteConfigV2 remoteConfig = MetricsConfigManager.getInstance().getRemoteConfig();
                    if (remoteConfig != null) {
                        Logger2.debugFormat("Metrics.Metrics", "remote config", remoteConfig);
                        CacheManager.getInstance().updateConfig(remoteConfig);
                        ResponseDelayMonitor.configure(remoteConfig.isResponseEnable(), remoteConfig.getResponseTimeout());

                        //配置卡顿、ANR等监控开关
                        boolean lag = remoteConfig.isLagEnable();
                        boolean anr = remoteConfig.isAnrEnable();
                        Logger2.info("Metrics.Metrics", "ANR enable: " + anr + ", signalAnrEnable:false");
                        // Lag on with ANR off starts lag monitoring directly with the configured
                        // threshold and callstack report cap; every other combination, for example
                        // both on or both off, goes through configure with both flags.
                        if (lag && !anr) {
                            LaggyMonitor laggyMonitor = LaggyMonitor.getInstance();
                            remoteConfig.isLagEnable();
                            laggyMonitor.startLagMonitoring(remoteConfig.lagThreshold, remoteConfig.maxReportCallstackTimes);
                        } else {
                            LaggyMonitor.getInstance().configure(lag, remoteConfig.lagThreshold, remoteConfig.maxReportCallstackTimes, anr);
                        }
                        if (!MetricsConfigManager.getInstance().isSpeedMeterSuppressed() && metrics.speedMeter != null) {
                            metrics.speedMeter.flush();
                        }
                        MetricSampleManager.getInstance().init(true);
                    }
                }
                // These steps run whether or not a remote config was found.
                TrafficCenter.getInstance().start(context);
                DeviceUtil.initDeviceInfo(context);
                HashMap<String, Object> hornQuery = new HashMap<>();
                // The query carries the Babel token, or the string -1 when no BabelReporter2
                // instance exists, and the callback keeps the Metrics object for later config
                // pushes.
                hornQuery.put("babelToken", BabelReporter2.getInstance() != null ? BabelReporter2.getInstance().getToken() : "-1");
                Horn.register("metricx", new MetricxHornCallback(metrics), hornQuery);
                PrivacyUtil.init(context);
                if (!obj.equals(null)) {
                    // Called only to obtain the dispatcher instance; the returned value is not
                    // used.
                    ResponseDelayDispatcher.getInstance();
                }
                FileUploader.getInstance().start(context);
                ExitInfoManager.getInstance().checkExitOnStart(context);
                return;
            }
            default:
                // Any taskType other than 0, not just one specific value, lands here.
                MTLocationManager.callInit((MTLocationManager) this.target, this.context);
                return;
        }
    }
}
