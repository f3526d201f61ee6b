/*
 * Gates use of the native QUIC library on a load result delivered asynchronously by
 * LoadRetryScheduler. The static initializer registers a listener. On success it sets the loaded
 * flag, stores the status, reports the elapsed time and starts probing. Until then, debug,
 * quicSocket, setQuicConfig, setQuicSwitch and transform log a warning and return null, do nothing
 * or return the input unchanged. initQuicThreadPool and is0rttCompliant are not gated, and
 * is0rttCompliant calls native code directly.
 */
package com.sankuai.meituan.mquic;

import android.os.SystemClock;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.MetricsHelper;
import com.dianping.nvtunnelkit.ext.StatsReporter;
import com.dianping.nvtunnelkit.kit.Connection;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.mquic.base.probe.ProbeStatusProvider;
import com.meituan.mquic.base.util.LoadRetryScheduler;

import dianping.com.nvlinker.AppContextProvider;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MQuicManager {
    private static final String TAG = "MQuicManager";
    /**
     * Set only by the success callback; a failure never sets it, so the library stays unusable.
     */
    private static final AtomicBoolean sQuicLoadedOk = new AtomicBoolean(false);

    /**
     * Defaults to true and changes only through setQuicVersionOk; nothing here reads it to gate
     * calls.
     */
    private static AtomicBoolean sQuicVersionOk = new AtomicBoolean(true);
    /**
     * 0 until a load result arrives; afterwards it holds the success status or the negated failure
     * status, so a failure status of 3 is stored as -3.
     */
    public static AtomicInteger soLoadStatus = new AtomicInteger(0);

    static {
        // Captured at class initialization, so the reported time runs from this point until the
        // callback fires, not just the load itself.
        final long start = SystemClock.elapsedRealtime();
        LoadRetryScheduler.registerInitListener(new LoadRetryScheduler.RetryCallback() {
            @Override
            public void onSuccess(int status) {
                MQuicLog.i(TAG, "load so success");
                sQuicLoadedOk.set(true);
                soLoadStatus.set(status);
                long end = SystemClock.elapsedRealtime();
                StatsReporter.getInstance().pv4(0, "mquic_load", 0, 5, status, 10, 10, (int) (end - start), "", "", 100);
                ProbeStatusProvider.getInstance(AppContextProvider.getContext()).start();
            }

            @Override
            public void onFailure(int status) {
                // load status should be negative if failure
                status = -status;
                // sQuicLoadedOk stays false here, so every gated method keeps refusing.
                soLoadStatus.set(status);
                long end = SystemClock.elapsedRealtime();
                StatsReporter.getInstance().pv4(0, "mquic_load", 0, 5, status, 10, 10, (int) (end - start), "", "", 100);
            }
        });
    }

    public static void debug(boolean debug) {
        if (!isQuicLoadedOk()) {
            KiteUtils.logWarning(TAG, "debug, quic not loaded.");
            return;
        }
        MQuicLog.debug = debug;
    }

    public static Connection quicSocket() {
        if (!isQuicLoadedOk()) {
            KiteUtils.logWarning(TAG, "quicSocket, quic not loaded.");
            return null;
        }
        return new MQuicSocketImpl();
    }

    public static void setQuicConfig(MQuicConfig config) {
        if (!isQuicLoadedOk()) {
            KiteUtils.logWarning(TAG, "setQuicConfig, quic not loaded.");
            return;
        }
        // Only the native config call is timed and reported.
        long start = SystemClock.elapsedRealtime();
        MQuicAsyncClientV2.nativeSetConfigV2(config);
        long end = SystemClock.elapsedRealtime();
        StatsReporter.getInstance().pv4(0, "mquic_set_config", 0, 5, 200, 10, 10, (int) (end - start), "", "", 100);
    }

    public static void setQuicSwitch(int type, int value) {
        if (!isQuicLoadedOk()) {
            KiteUtils.logWarning(TAG, "setQuicSwitch, quic not loaded.");
            return;
        }
        MQuicAsyncClientV2.nativeSetSwitchV2(type, value);
    }

    /**
     * Returns a copy with blocking reads once the library is loaded; before that, the caller's
     * config is returned as is.
     */
    public static ConnectionConfig transform(ConnectionConfig config) {
        if (!isQuicLoadedOk()) {
            KiteUtils.logWarning(TAG, "transform, quic not loaded.");
            return config;
        }
        ConnectionConfig.ConnectionConfigBuilder builder = new ConnectionConfig.ConnectionConfigBuilder(config);
        builder.setReadMode(ConnectionConfig.ReadMode.BLOCKING);
        return builder.build();
    }

    public static void initQuicThreadPool(int coreSize, boolean allowCoreTimeout) {
        MetricsHelper.ThreadPools.initPool("mquic_read_v2", coreSize, allowCoreTimeout);
    }

    /**
     * Not gated on the load flag; calling a native method before its library loads throws
     * UnsatisfiedLinkError.
     */
    public static boolean is0rttCompliant() {
        return MQuicAsyncClientV2.is0rttCompliant();
    }

    public static boolean isQuicLoadedOk() {
        return sQuicLoadedOk.get();
    }

    public static boolean isQuicVersionOk() {
        return sQuicVersionOk.get();
    }

    public static void setQuicVersionOk(boolean quicVersionOk) {
        sQuicVersionOk.set(quicVersionOk);
    }

}
