/*
 * Process-wide holder of two network status values, each with its own listener set. setNetStatus
 * stores the system-level status and passes it to each NetMonitorListener. setDetailStatus stores
 * the detailed status and notifies each MonitorListener without an argument. The fields are
 * volatile and the sets copy-on-write, so setters, readers and listener registration can run on
 * different threads. The RTT getters read the last result held by NetQualityMonitor.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.media.MediaNetStatusChecker;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.cronet.config.NetMonitorStatusListener;

import dianping.com.nvlinker.AppContextProvider;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 网络状态监测，对外提供网络状况回调通知
 */
public final class NetStatusMonitor {

    /**
     * Copy-on-write sets iterate over a snapshot, so adding or removing a listener during a
     * notification does not disturb the loop. Adding the same listener twice has no effect.
     */
    public final CopyOnWriteArraySet<NetMonitorListener> statusListeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<MonitorListener> monitorListeners = new CopyOnWriteArraySet<>();

    // 系统网络状态
    public volatile NetMonitorStatus netStatus = NetMonitorStatus.GOOD;

    // 详细网络状态
    public volatile NetMonitorStatus detailStatus = NetMonitorStatus.UNKNOWN;

    public static volatile NetStatusMonitor instance = null;

    /**
     * Double-checked locking: because the field is volatile, threads that skip the synchronized
     * block still see a fully built instance.
     */
    public static NetStatusMonitor getInstance() {
        if (instance == null) {
            synchronized (NetStatusMonitor.class) {
                if (instance == null) {
                    instance = new NetStatusMonitor();
                }
            }
        }
        return instance;
    }

    /** The network quality the Cronet engine last estimated (empty while the media check is off). */
    public final CronetRttRecord getNetQuality() {
        // Builds a fresh result from MediaNetStatusChecker on every call, passing false to
        // buildResult.
        return MediaNetStatusChecker.getInstance().buildResult(false);
    }

    /**
     * 获取当前的HTTP RTT
     */
    public final double getHttpRtt() {
        // Returns 0 both when no app context exists and when NetQualityMonitor has no last result
        // yet, so a 0 cannot be told apart from missing data.
        double rtt = 0;
        Context context = AppContextProvider.getContext();
        if (context != null) {
            OutputNetStatusData lastResult = NetQualityMonitor.getInstance(AppContextProvider.getContext()).getLastResult();
            if (lastResult != null) {
                rtt = lastResult.getHttpRtt();
            }
        }
        return rtt;
    }

    /**
     * 获取当前的TCP RTT
     */
    public final double getTcpRtt() {
        // Same 0 fallback as getHttpRtt. setNetStatus feeds this value to the media checker.
        double rtt = 0;
        Context context = AppContextProvider.getContext();
        if (context != null) {
            OutputNetStatusData lastResult = NetQualityMonitor.getInstance(AppContextProvider.getContext()).getLastResult();
            if (lastResult != null) {
                rtt = lastResult.getTcpRtt();
            }
        }
        return rtt;
    }

    /**
     * 获取当前的请求 RTT
     */
    public final double getRequestRtt() {
        double rtt = 0;
        Context context = AppContextProvider.getContext();
        if (context != null) {
            OutputNetStatusData lastResult = NetQualityMonitor.getInstance(AppContextProvider.getContext()).getLastResult();
            if (lastResult != null) {
                rtt = lastResult.getRequestRtt();
            }
        }
        return rtt;
    }

    // 设置网络状态，回调NetMonitorListener#onNetStatusChanged
    public final void setNetStatus(@NonNull NetMonitorStatus status) {
        this.netStatus = status;
        long currentTimeMillis = System.currentTimeMillis();

        // Listeners run synchronously on the caller's thread, in insertion order, after netStatus
        // is written. A listener calling getNetStatus therefore already sees the new value.
        for (NetMonitorListener statusListener : statusListeners) {
            if (statusListener != null) {
                statusListener.onNetStatusChanged(status);
            }
        }

        // The media checker receives the TCP RTT truncated to int; for example, 87.9 becomes 87.
        if (MediaNetStatusChecker.getInstance().isEnabled()) {
            PasswordUtils.log("notifyNetStatus: " + status + "getTcpRtt: " + getTcpRtt());
            MediaNetStatusChecker.getInstance().updateStatus((int) getTcpRtt(), status);
        }
    }

    /**
     * 更新详细网络状态，并通知MonitorListener
     *
     * @param status 网络状态
     */
    public final void setDetailStatus(@NonNull NetMonitorStatus status) {
        this.detailStatus = status;
        long currentTimeMillis = System.currentTimeMillis();
        // Notified after detailStatus is written, so getDetailStatus and isNetBad already reflect
        // the change when a listener reads them.
        for (MonitorListener statusListener : monitorListeners) {
            if (statusListener != null) {
                statusListener.onMonitorChanged();
            }
        }
    }

    /**
     * 获取当前网络状态
     *
     * @return 当前网络状态 {@link NetMonitorStatus}
     */
    public final NetMonitorStatus getNetStatus() {
        return netStatus;
    }

    /**
     * 获取当前详细网络状态
     *
     * @return 当前网络状态 {@link NetMonitorStatus}
     */
    public final NetMonitorStatus getDetailStatus() {
        return detailStatus;
    }

    /**
     * 是否为弱网络环境
     *
     * @return true if bad
     */
    public final boolean isNetBad() {
        // Looks only at the detailed status. For example, netStatus BAD with detailStatus UNKNOWN
        // returns false.
        return (detailStatus == NetMonitorStatus.BAD) || (detailStatus == NetMonitorStatus.OFFLINE);
    }

    // register cronet listener
    public final void registerCronetListener() {
        // Adds the shared NetMonitorStatusListener instance to the status set; repeated calls add
        // nothing.
        statusListeners.add(NetMonitorStatusListener.INSTANCE);
    }

    public final void addMonitorListener(@NonNull MonitorListener listener) {
        monitorListeners.add(listener);
    }

    public final void removeMonitorListener(@NonNull MonitorListener listener) {
        monitorListeners.remove(listener);
    }
}
