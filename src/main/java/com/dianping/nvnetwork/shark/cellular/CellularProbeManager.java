/*
 * Decides when to re-check cellular conditions from reported sample values and connectivity
 * events. onTrafficChanged counts consecutive samples above trafficThreshold and calls runProbe
 * after switchThreshold of them; onConnectivityChanged calls it directly. runProbe is limited by a
 * cooldown and asks CellularNetworkManager to recompute its mode reason. When probeOnSwitchEnabled
 * is set, both entry points also queue a cellular network request through CellularDispatchTask on
 * probeExecutor. Failure and reset paths clear the two snapshot references, and getCurrentMode
 * reports the manager's current reason.
 */
package com.dianping.nvnetwork.shark.cellular;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.sankuai.android.jarvis.Jarvis;

import dianping.com.nvlinker.AppContextProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 蜂窝网络探测管理器
 */
public final class CellularProbeManager {

    public static final class ProbeSnapshot {
    }

    public Context appContext;
    public ConnectivityManager connectivityManager;
    public ExecutorService probeExecutor;
    public ScheduledExecutorService monitorExecutor;


    // 可配置阈值

    /** 连续超过阈值的次数阈值 */
    public int switchThreshold = 5;

    /** 连续探测失败次数阈值 */
    public int failureThreshold = 3;

    /** 单次上报值的触发阈值 */
    public long trafficThreshold = 1000;

    /** 两次探测的最小间隔 */
    public long probeCooldown = 10 * 1000;

    public String probeHost = "probe-host.example";

    public int probeRetryCount = 5;

    public int probeTimeoutMs = 3000;

    // ---------------------------------- 探测结果处理策略 ----------------------------------------
    /** 优秀判断门槛 */
    public int minSampleCount = 100;

    /** 较差判断门槛 */
    public int delayMs = 500;

    // ---------------------------------------------------------------------------------------

    public long trafficBudget  = 1000;

    /**
     * Start time of the last probe that got past the cooldown. Its initial 0 lets the first probe
     * run.
     */
    public AtomicLong lastProbeTime = new AtomicLong(0);
    /**
     * Counts consecutive samples above trafficThreshold; any sample at or below it resets the
     * count.
     */
    public AtomicInteger switchCounter = new AtomicInteger(0);
    /**
     * Counts consecutive failed probe results; any success resets it.
     */
    public AtomicInteger failureCounter = new AtomicInteger(0);

    public volatile ProbeSnapshot primaryState;
    public volatile ProbeSnapshot secondaryState;
    public ScheduledFuture<?> probeFuture;

    public static volatile CellularProbeManager instance;

    /** 标记是否启用监控功能 */
    public boolean trafficMonitorEnabled;

    /** 开启时直接提交蜂窝网络请求 */
    public boolean probeOnSwitchEnabled;

    /** 标记探测任务是否正在执行 */
    public volatile boolean probeRunning = false;

    /**
     * Guards runProbe against re-entry. ProbeResetTask also clears it.
     */
    public AtomicBoolean probing = new AtomicBoolean(false);

    /**
     * Creates the network manager first, so its receiver and stored traffic are set up before any
     * probe runs. Every threshold is then overwritten from NetMonitorConfig, replacing the field
     * initializers above.
     */
    public CellularProbeManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        CellularNetworkManager.getInstance(appContext);

        this.probeExecutor = Jarvis.newSingleThreadExecutor("cellular_probe_pool");
        this.monitorExecutor = Jarvis.newScheduledThreadPool("wifi_monitor_pool", 1);

        trafficMonitorEnabled = NetMonitorConfig.getInstance().isCellularProbeEnabled();
        // Reads the same config flag that CellularNetworkManager uses for retryOnUnavailable.
        probeOnSwitchEnabled = NetMonitorConfig.getInstance().isPreHeatWhenBadNetwork();

        switchThreshold = NetMonitorConfig.getInstance().getCellularAckTimeoutTimes();
        trafficThreshold = NetMonitorConfig.getInstance().getCellularAckThresholdMs();
        failureThreshold = NetMonitorConfig.getInstance().getCellularFailTimes();
        probeCooldown = NetMonitorConfig.getInstance().getCellularProbeIntervalMs();
        trafficBudget = NetMonitorConfig.getInstance().getCellularWifiMonitorIntervalMs();
        NetMonitorConfig.getInstance().getCellularTimeout();

        probeRetryCount = NetMonitorConfig.getInstance().getCellularProbeCount();
        probeHost = NetMonitorConfig.getInstance().getCellularProbeHost();
        probeTimeoutMs = NetMonitorConfig.getInstance().getCellularPingTimeoutMs();

        minSampleCount = NetMonitorConfig.getInstance().getCellularExcellentThresholdMs();
        delayMs = NetMonitorConfig.getInstance().getCellularPoorThresholdMs();
    }

    /**
     * 单例入口
     */
    public static CellularProbeManager getInstance(@NonNull Context ctx) {
        // Double-checked locking on a volatile field. Only the first caller's context is used.
        if (instance == null) {
            synchronized (CellularProbeManager.class) {
                if (instance == null) {
                    instance = new CellularProbeManager(ctx);
                }
            }
        }
        return instance;
    }

    // -------------------------------------------------------------------------------------------
    @Nullable
    public final Network getActiveCellularNetwork() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return network;
                    }
                }
            }
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Refreshes the manager's reason first, then pairs it with a mode that is MODE_DEF on every
     * call.
     */
    public final Pair<CellularMode, CellularModeReason> getCurrentMode() {
        CellularNetworkManager cellularNetworkManager = CellularNetworkManager.getInstance(AppContextProvider.getContext());
        cellularNetworkManager.updateModeReason();
        ProbeSnapshot snapshot = secondaryState;
        return new Pair<>(CellularMode.MODE_DEF,  cellularNetworkManager.getModeReason());
    }

    /**
     * 上报一次样本值，连续超过 trafficThreshold 达到 switchThreshold 次后执行探测
     */
    public final void onTrafficChanged(long deltaBytes) {
        // This request is submitted even when monitoring is off, once for each sample above the
        // threshold.
        if (probeOnSwitchEnabled && deltaBytes > trafficThreshold) {
            // 提交蜂窝网络请求
            submitProbe();
        }

        if (!trafficMonitorEnabled) {
            return;
        }

        // Example with trafficThreshold 1000 and switchThreshold 5: samples of 1200, 1500 and 900
        // leave the counter at 1, 2, then 0. Five samples in a row above 1000 run a probe and
        // reset the count. A sample of exactly 1000 counts as low.
        if (deltaBytes > trafficThreshold) {
            int ticks = switchCounter.incrementAndGet();
            if (ticks >= switchThreshold) {
                switchCounter.set(0);
                runProbe();
            }
        } else {
            switchCounter.set(0);
        }
    }

    /**
     * 连接变化时提交蜂窝网络请求并执行探测检查。
     */
    public final void onConnectivityChanged() {
        // No streak is needed here, but the probe still obeys runProbe's cooldown.
        if (probeOnSwitchEnabled) {
            // 提交蜂窝网络请求
            submitProbe();
        }

        if (!trafficMonitorEnabled) {
            return;
        }
        runProbe();
    }

    /**
     * 探测结果回调，连续失败达到阈值时清空探测状态
     */
    public final void onProbeResult(boolean isSuccess) {
        if (!trafficMonitorEnabled) {
            return;
        }

        // With failureThreshold 3, the sequence fail, fail, success resets the count to 0. Three
        // fails in a row clear both snapshots and restart the count.
        if (!isSuccess) {
            int fail = failureCounter.incrementAndGet();
            if (fail >= failureThreshold) {
                failureCounter.set(0);
                this.primaryState = null;
                this.secondaryState = null;
            }
        } else {
            failureCounter.set(0);
        }
    }

    /**
     * WiFi 连接状态变化时调用，清空探测状态并重置切换计数器
     */
    public final void reset() {
        // Called by ConnectivityChangeTask when the Wi-Fi flag flips. With monitoring off, it
        // returns and the streak survives.
        if (!trafficMonitorEnabled) {
            return;
        }
        this.primaryState = null;
        this.secondaryState = null;
        switchCounter.set(0);
    }

    /** 模式枚举 */
    public enum CellularMode {
        MODE_CELLULAR_BEST, // 允许走蜂窝
        MODE_UNCONFIRMED, // 未确定
        MODE_DEF, // 默认
    }

    /**
     *  流量切换因子枚举
     */
    public enum CellularModeReason {
        DEFAULT, // 初始或刷新状态
        NOT_OPEN_PROBE, // 蜂窝探测开关未开启
        PROBE_NOT_OK, // 蜂窝探测结果失败
        NOT_UNDER_WIFI, // 非WIFI环境内
        VPN_ACTIVE, // 有VPN
        PROXY_ACTIVE, // 有代理
        TRAFFIC_LIMIT_EXCEEDED, // 超出每日流量限制
        CELLULAR_NOT_AVAILABLE, // 蜂窝网络不可用
        CELLULAR_NOT_AVAILABLE_CAP, // 蜂窝网络能力不满足
        ON_BACKGROUND, // 在后台
        USER_NOT_ALLOW, // 用户未允许
    }

    public final void cancelProbeTask() {
        // cancel(false) lets a task that is already running finish. probeRunning is cleared
        // whether or not a future existed.
        if (probeFuture != null && !probeFuture.isCancelled()) {
            probeFuture.cancel(false);
            probeFuture = null;
        }
        probeRunning = false;
    }

    /** Internal probe runner */
    public final class ProbeRunnable implements Runnable {
        @Override
        public final void run() {
            throw null;
        }
    }

    /**
     * 执行探测
     */
    public final synchronized void runProbe() {
        // Besides the method lock, the probing flag must be false to enter. A call inside
        // probeCooldown returns without touching lastProbeTime. Example with a 10000 ms cooldown:
        // if the last probe was at t=0, a call at t=4000 is skipped and a call at t=10000 runs.
        if (!probing.compareAndSet(false, true)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastProbeTime.get() < probeCooldown) {
            probing.set(false);
            return;
        }

        // Recorded before the mode update, so the cooldown counts from the start of this probe.
        lastProbeTime.set(now);
        CellularNetworkManager.getInstance(appContext).updateModeReason();
        probing.set(false);
    }

    /** Submit a cellular network request task */
    public final void submitProbe(){
        // probeExecutor has one thread, so queued requests run one at a time. Repeated submits end
        // at requestCellularNetwork's in-flight and held-network checks.
        probeExecutor.submit(new CellularDispatchTask(this, 0));
    }

}
