/*
 * Starts an on-demand Wi-Fi scan for fingerprinting, rate-limited by a configured interval, and
 * listens once for the scan-results broadcast. fingerprintStartScan checks the interval and
 * registers the receiver only while WifiInfoProvider is idle, then calls startScan. When results
 * arrive, the receiver pushes WifiInfoProvider's Wi-Fi list into WifiDataHelper and unregisters
 * itself. Every read and write of isRunning and scanTime happens in runnables posted to
 * FakeMainThread, so they run on that one thread.
 */
package com.meituan.android.common.locate.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.reporter.FingerprintConfig;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.wifi.WifiDataHelper;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;

public class FingerprintRefreshProvider {

    private MtWifiManager mWifiManager;
    private Context mContext;
    private static volatile FingerprintRefreshProvider mFingerprintRefreshProvider;
    //主动触发扫描wifi的时间，用于控制两次扫描间隔
    private long scanTime;
    /**
     * True only while the receiver is registered by this class; it guards against double
     * registration and double unregistration.
     */
    private boolean isRunning;

    /**
     * If no context is available, mWifiManager stays null and fingerprintStartScan returns without
     * doing anything.
     */
    private FingerprintRefreshProvider() {
        Context context = ContextProvider.getContext();
        if (context == null) {
            return;
        }
        mContext = context;
        mWifiManager = Privacy.createWifiManager(mContext, "pt-dccdf1d01d403fa2");
    }

    public static FingerprintRefreshProvider getInstance() {
        if (mFingerprintRefreshProvider == null) {
            synchronized (FingerprintRefreshProvider.class) {
                if (mFingerprintRefreshProvider == null) {
                    mFingerprintRefreshProvider = new FingerprintRefreshProvider();
                }
            }
        }
        return mFingerprintRefreshProvider;
    }

    private final BroadcastReceiver mWifiResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                LocateLogUtil.log2Logan(" FingerprintRefreshProvider::onReceive Action: intent may null", 3);
                return;
            }

            // Handling is posted to FakeMainThread so it runs on the same thread as the start and
            // stop logic that touches isRunning.
            FakeMainThread.getInstance().post(
                    new Runnable() {
                        @Override
                        public final void run() {
                            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                                boolean isSucess = true;
                                // EXTRA_RESULTS_UPDATED exists only from API 23, so older devices
                                // treat every broadcast as a successful scan.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    //noinspection MissingPermission
                                    isSucess = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);

                                }
                                LocateLogUtil.log2Logan(" FingerprintRefreshProvider::onReceive Action: " + intent.getAction() + " isSuccess：" + isSucess, 3);
                                if (isSucess && mWifiManager != null) {
                                    // Results are pushed to WifiDataHelper only when
                                    // WifiInfoProvider is not running its own scanning.
                                    if (!WifiInfoProvider.getSingleton(mContext).isRunning()) {
                                        //noinspection MissingPermission
                                        mWifiManager.getConnectionInfo();
                                        WifiInfoProvider.getSingleton(context).updateReceiveResultTime();
                                        WifiDataHelper.updateWifis(WifiInfoProvider.getSingleton(context).getAllWifis());
                                    }
                                }
                                //sdk 主动调用扫描后广播自己主动注销
                                stopReceiver();
                            }
                        }
                    }
            );
        }
    };


    private void startReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mContext.registerReceiver(mWifiResultBroadcastReceiver, intentFilter);
    }

    /**
     * The isRunning check matters because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private void stopReceiver() {
        if (!isRunning) {
            return;
        }
        isRunning = false;

        if (mContext != null) {
            mContext.unregisterReceiver(mWifiResultBroadcastReceiver);
        }
    }

    public void fingerprintStartScan() {
        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mWifiManager == null) {
                    return;
                }

                //如果正在扫描不启动扫描
                if (isRunning) {
                    return;
                }

                // The config interval is in seconds. Example: an interval of 30 means a scan only
                // 20000 ms after the last one is skipped.
                long scanIntervalTime = SystemClock.elapsedRealtime() - scanTime;
                long fingerprintWifiRefreshInterval = FingerprintConfig.getInstance().getFingerprintWifiRefreshInterval();
                //扫描间隔小于设定的时间，立即退出。设置的是秒转换成毫秒进行比较
                if (scanIntervalTime <= fingerprintWifiRefreshInterval * 1000) {
                    LogUtils.d(" FingerprintRefresh::scantime:" + scanIntervalTime + " fingerprintWifiRefreshInterval:" + fingerprintWifiRefreshInterval);
                    return;
                }

                // When WifiInfoProvider is running, no receiver is registered here, but the scan
                // is still started.
                if (!WifiInfoProvider.getSingleton(mContext).isRunning()) {
                    isRunning = true;
                    startReceiver();
                }

                boolean isSuccess;
                //noinspection MissingPermission
                isSuccess = mWifiManager.startScan();
                // The time is recorded even when startScan fails, so a failed attempt still waits
                // a full interval.
                scanTime = SystemClock.elapsedRealtime();

                if (!isSuccess) {
                    //如果本次扫描没有成功，会导致之前注册没有解注册
                    stopReceiver();
                }
                LogUtils.d(" FingerprintRefresh::updateScanTime isSuccess:" + isSuccess);
            }
        });
    }

    /**
     * Lets another caller push back the next allowed fingerprint scan; the isSuccess argument is
     * only logged.
     */
    public void updateScanTime(final boolean isSuccess) {

        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                scanTime = SystemClock.elapsedRealtime();
                LogUtils.d(" FingerprintRefreshProvider::updateScanTime isSuccess:" + isSuccess + " is WifiInfoProvider");
            }
        });
    }

}
