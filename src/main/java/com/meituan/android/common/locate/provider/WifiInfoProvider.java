package com.meituan.android.common.locate.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.wifi.MtScanResultInfo;
import com.meituan.android.common.locate.wifi.WifiDataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The wifi the device sees: the last scan's access points, strongest first, and the connected
 * one. While running it takes each scan the platform broadcasts.
 */
public class WifiInfoProvider {
    private static volatile WifiInfoProvider sInstance;
    private final Context context;
    private final WifiManager wifiManager;
    private final MtScanResultInfo cache = new MtScanResultInfo(new ArrayList<ScanResult>());
    private volatile boolean running;
    private volatile long receiveResultTime;
    private WifiInfo connectedWifiInfo;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            updateReceiveResultTime();
            WifiDataHelper.updateWifis(getAllWifis());
        }
    };

    private WifiInfoProvider(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfoProvider getSingleton(Context context) {
        if (sInstance == null) {
            synchronized (WifiInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new WifiInfoProvider(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        try {
            context.unregisterReceiver(scanReceiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Marks that a scan result arrived now. */
    public void updateReceiveResultTime() {
        receiveResultTime = SystemClock.elapsedRealtime();
    }

    public long getReceiveResultTime() {
        return receiveResultTime;
    }

    /** Reads the platform's last scan into the cache, strongest first, and returns the cache. */
    public synchronized MtScanResultInfo getAllWifis() {
        List<ScanResult> results = new ArrayList<>();
        try {
            if (wifiManager != null && wifiManager.getScanResults() != null) {
                results.addAll(wifiManager.getScanResults());
            }
            connectedWifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        } catch (SecurityException e) {
            LogUtils.d("WifiInfoProvider no wifi permission");
        }
        Collections.sort(results, (a, b) -> b.level - a.level);
        cache.setScanResults(results);
        return cache;
    }

    /** The last scan read, strongest first. */
    public synchronized MtScanResultInfo getCacheSortedResult() {
        if (cache.isWifiEmpty()) {
            getAllWifis();
        }
        return cache;
    }

    /** A copy of the last scan read, which later scans leave unchanged. */
    public synchronized MtScanResultInfo cloneSortedScanResult() {
        return new MtScanResultInfo(new ArrayList<>(getCacheSortedResult().getScanResults()));
    }

    public synchronized WifiInfo getConnectedWifiInfo() {
        if (connectedWifiInfo == null) {
            getAllWifis();
        }
        return connectedWifiInfo;
    }

    public boolean isHaveConnectedInfo() {
        WifiInfo info = getConnectedWifiInfo();
        return info != null && info.getBSSID() != null && info.getNetworkId() != -1;
    }
}
