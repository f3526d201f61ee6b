/*
 * Merges long-link and short-link quality records into one network status and publishes its
 * changes. Records arrive through onRecord, are merged by the shared NetStatusStore, and are
 * cached per network type. Any change in the overall or V2 status is logged and pushed to
 * NetStatusMonitor. startMonitoring must run while the config is enabled before any report method
 * does anything, because each one checks isEnabled; report work is queued on the single monitor
 * thread instead of running on the caller.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.cellular.CellularProbeManager;
import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkMonitor;
import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkRequestResultPolicy;
import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkStatus;
import com.dianping.nvnetwork.shark.monitor.longlink.RetryScheduler;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkDelayedReporter;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkNetResult;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkRequestResultPolicy;
import com.dianping.nvnetwork.shark.monitor.shortlink.ShortLinkStatusMonitor;
import com.dianping.nvnetwork.shark.monitor.util.CategoryUtil;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.metrics.traffic.report.NetLogReporter;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 统一网络质量监控类
 * <p>
 * 直接输出Status结果，用于动态整合短连和长连网络状态
 */
public final class NetQualityMonitor implements MonitorObserver {
    /**
     * Flipped once by startMonitoring through compareAndSet, so repeated start calls do nothing.
     */
    public final AtomicBoolean started = new AtomicBoolean();

    /**
     * Latest merged result; null until the first record, and isOverThreshold answers false while
     * it is null.
     */
    public volatile OutputNetStatusData lastResult;
    public final Context context;

    public final RetryScheduler longLinkMonitor;

    public final ShortLinkDelayedReporter shortLinkMonitor;

    public final LongLinkRequestResultPolicy longLinkPolicy;

    public final ShortLinkRequestResultPolicy shortLinkPolicy;

    public final TrafficSampler trafficSampler;

    public volatile StatusCache statusCache;

    public volatile NetStatusStore resultCalculator;

    /**
     * Last overall status pushed to NetStatusMonitor; each new result is compared with it so that
     * only transitions are logged and published.
     */
    public volatile NetMonitorStatus currentStatus = NetMonitorStatus.UNKNOWN;

    /**
     * Same role for the V2 status; it only changes while V2 is enabled.
     */
    public volatile NetMonitorStatus currentStatusV2 = NetMonitorStatus.UNKNOWN;

    public static volatile NetQualityMonitor instance;

    public final RetryScheduler getLongLinkMonitor() {
        return this.longLinkMonitor;
    }
    public final OutputNetStatusData getLastResult() {
        return this.lastResult;
    }
    public final ShortLinkDelayedReporter getShortLinkMonitor() {
        return this.shortLinkMonitor;
    }
    /**
     * The singleton keeps the application context of whatever context the first caller passes;
     * contexts from later callers are ignored.
     */
    static public NetQualityMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetQualityMonitor.class) {
                if (instance == null) {
                    instance = new NetQualityMonitor(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public NetQualityMonitor(Context context) {
        this.context = context;
        NetworkUtil.init(context);
        NetMonitorConfig config = NetMonitorConfig.getInstance();
        NetLogReporter.addExtraListener(new SharkTrafficListener(this));
        // Both link monitors take their slow threshold and their normal and weak-network ping
        // intervals from the config, and report back to this object.
        this.longLinkMonitor = new RetryScheduler(config.getPingTpSlowThreshold(),
                config.getPingInterval(), config.getPingIntervalForWeak(), this);
        this.shortLinkMonitor = new ShortLinkDelayedReporter(config.getHttpPingSlowThreshold(),
                config.getPingInterval(), config.getPingIntervalForWeak(), this);

        LongLinkMonitor.getInstance().setListener(this);
        ShortLinkStatusMonitor.getInstance().setListener(this);

        this.longLinkPolicy = new LongLinkRequestResultPolicy(this, this.longLinkMonitor);
        this.shortLinkPolicy = new ShortLinkRequestResultPolicy(this, this.shortLinkMonitor);
        this.trafficSampler = new TrafficSampler();

        this.resultCalculator = NetStatusStore.getInstance();
        this.statusCache = new StatusCache();
    }

    /**
     * True only while the config switch is on and startMonitoring has run; turning the config off
     * later stops reporting even after start.
     */
    public final boolean isEnabled() {
        if (!NetMonitorConfig.getInstance().isEnabled()) {
            return false;
        } else {
            return this.started.get();
        }
    }

    /**
     * With enableOptimizeSharkLog on, the overall and V2 change messages are gathered into one log
     * line written at the end, instead of being logged one by one.
     */
    public final void updateQuality(NetQualityRecord record) {
        this.lastResult = this.resultCalculator.update(record);
        this.statusCache.putStatus(this.lastResult);
        StringBuilder logCache = new StringBuilder();
        NetMonitorStatus status = this.lastResult.getStatus();
        if (status != this.currentStatus) {
            String logStr = "网络质量评估结果变更, " + this.currentStatus + " ==> " + status + ", " + (this.lastResult != null ? this.lastResult.toString() : "source = " + 0);
            if (NetMonitorConfig.getInstance().enableOptimizeSharkLog) {
                logCache.append(logStr);
                logCache.append(";");
            } else {
                PasswordUtils.logDebug(logStr);
            }
            Objects.toString(this.currentStatus);
            Objects.toString(status);
            if (this.lastResult != null) {
                this.lastResult.toString();
            }
            this.currentStatus = status;
            NetStatusMonitor.getInstance().setNetStatus(status);
        }
        // V2 transitions are tracked only while V2 is enabled; when it is off, currentStatusV2
        // keeps its last value.
        final NetMonitorStatus statusV2 = this.lastResult.getStatusV2();
        if (NetMonitorConfig.getInstance().isEnableV2() && statusV2 != this.currentStatusV2) {
            String logStr = "V2网络质量评估结果变更, " + this.currentStatusV2 + " ==> " + statusV2 + ", " + (this.lastResult != null ? this.lastResult.toString() : "source = " + 0);
            if (NetMonitorConfig.getInstance().enableOptimizeSharkLog) {
                logCache.append(logStr);
            } else {
                PasswordUtils.logDebug(logStr);
            }
            Objects.toString(this.currentStatus);
            Objects.toString(status);
            if (this.lastResult != null) {
                this.lastResult.toString();
            }
            this.currentStatusV2 = statusV2;
            NetStatusMonitor.getInstance().setDetailStatus(statusV2);
            // When cellular probing is enabled, a V2 drop to BAD triggers a cellular connectivity
            // check.
            if (NetMonitorConfig.getInstance().isCellularEnabled() && statusV2 == NetMonitorStatus.BAD) {
                CellularProbeManager.getInstance(this.context).onConnectivityChanged();
            }
        }
        if (logCache.length() > 0) {
            PasswordUtils.logDebug(logCache.toString());
        }

        // Source 2 is set by the no-argument NetQualityRecord constructor. For such records the
        // matching probe runs again after 20000 ms: the long-link retry for a long-link record,
        // and a ping of the default HTTP host for a short-link record.
        if (record.getSource() == 2) {
            if (record instanceof LongLinkStatus) {
                this.longLinkMonitor.scheduleWithDelay(20000);
            }

            if (record instanceof ShortLinkNetResult) {
                this.shortLinkMonitor.reportDelayed(NetMonitorConfig.getInstance().getDefaultHttpPingHost(), 20000);
            }

        }
    }

    public final void reportSimpleStatus(@NonNull String statusKey) {
        this.reportStatusEvent(statusKey, null);
    }

    /**
     * Returns silently when disabled; otherwise the work is queued on the monitor thread and the
     * caller does not wait for it.
     */
    public final void reportIntEvent(@NonNull final String key, @NonNull final int stateValue) {
        if (!isEnabled()) {
            return;
        }

        MonitorExecutor.getInstance().execute(new NetIntTask(this, stateValue, key));
    }

    public final void reportTimedEvent(@NonNull final String key, final long occurTime) {
        if (!isEnabled()) {
            return;
        }

        MonitorExecutor.getInstance().execute(new NetTimedTask(this, key, occurTime));
    }

    /**
     * The code is queued only when errorMsg is null or empty; any message drops the event.
     */
    public final void reportCodeEvent(int errorCode, String errorMsg) {
        if (!isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(errorMsg)) {
            MonitorExecutor.getInstance().execute(new IntArgTask(this, errorCode));
        }
    }

    /**
     * The event is queued only when errorMsg is null or empty; with a message nothing is reported.
     */
    public final void reportSimpleEvent(@NonNull String eventName, String errorMsg) {
        if (!isEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(errorMsg)) {
            MonitorExecutor.getInstance().execute(new StringArgTask(this, eventName));
        }
    }

    public final void reportSimpleEvent(@NonNull String eventName) {
        reportSimpleEvent(eventName, null);
    }

    public final void reportTimedValue(final String key, final double value) {
        if (!isEnabled()) {
            return;
        }
        MonitorExecutor.getInstance().execute(new ReportTask(key, value));
    }

    public final void reportDoubleValue(final double ins) {
        if (!isEnabled()) {
            return;
        }

        MonitorExecutor.getInstance().execute(new LongLinkRttTask(ins));
    }

    /**
     * A dispatch happens only for a null or empty statusValue, and it always carries 0.
     */
    public final void reportStatusEvent(@NonNull String statusKey, String statusValue) {
        if (!isEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(statusValue)) {
            MonitorExecutor.getInstance().execute(new UriDispatchTask(this, statusKey, 0));
        }
    }

    public final void reportValueEvent(String context, double value) {
        if (!isEnabled()) {
            return;
        }

        MonitorExecutor.getInstance().execute(new ShortLinkReportTask(context, value));
    }

    /**
     * The default host is read before the start check. The start runs only once per object: the
     * long-link monitor starts, one short-link ping goes to the default host, and after 3000 ms
     * both current statuses are pushed even if they have not changed, possibly as UNKNOWN.
     */
    public final void startMonitoring() {
        String defaultShortHost = NetMonitorConfig.getInstance().getDefaultHttpPingHost();
        if (!NetMonitorConfig.getInstance().isEnabled() || !this.started.compareAndSet(false, true)) {
            return;
        }
        this.longLinkMonitor.start();
        this.shortLinkMonitor.reportOnce(defaultShortHost);
        MonitorExecutor.getInstance().schedule(new Runnable() {
            public final void run() {
                PasswordUtils.logDebug("初始化：主动上报网络状态");
                NetStatusMonitor.getInstance().setNetStatus(NetQualityMonitor.this.currentStatus);
                NetStatusMonitor.getInstance().setDetailStatus(currentStatusV2);
            }
        }, 3000L);
    }

    /**
     * Callback from the link monitors; updateQuality runs on the caller's thread.
     */
    public final void onRecord(NetQualityRecord record) {
        this.updateQuality(record);
    }

    /**
     * Category 1 compares connectRtt with the first threshold and category 4 compares sslRtt with
     * the second; any other category gives false. For example, with a first threshold of 300 and
     * connectRtt 450, a category-1 URL returns true.
     */
    public final boolean isOverThreshold(String url) {
        OutputNetStatusData result = this.lastResult;
        boolean overThreshold;
        if (result != null) {
            int tag = CategoryUtil.classify(url);
            if (tag == 1) {
                overThreshold = this.lastResult.connectRtt > NetMonitorConfig.getInstance().getTcpRttQuicFirstThreshold();
            } else if (tag == 4) {
                overThreshold = this.lastResult.sslRtt > NetMonitorConfig.getInstance().getTcpRttQuicSecondThreshold();
            } else {
                overThreshold = false;
            }
        } else {
            overThreshold = false;
        }
        return overThreshold;
    }
}
