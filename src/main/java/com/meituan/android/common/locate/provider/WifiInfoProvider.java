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

import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.model.GearsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The wifi the device sees: the last scan's access points, strongest first, and the connected
 * one. While running it takes each scan the platform broadcasts.
 */
public class WifiInfoProvider {
    /** Whether the provider has been made. */
    public static volatile boolean initialized;
    /** How old (seconds) an access point of the last scan may be to still count. */
    private static final long SUB_WIFI_AGE = 30 * 60;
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
                    initialized = true;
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

    /** The last scan read, strongest first; its size goes into the request map as "wifi_count". */
    public synchronized MtScanResultInfo getCacheSortedResult(Map<String, String> requestMap) {
        MtScanResultInfo result = getCacheSortedResult();
        if (requestMap != null) {
            requestMap.put("wifi_count", String.valueOf(result.getWifiSize()));
        }
        return result;
    }

    /** The connected access point's BSSID, "" when not connected. */
    public String getWifiID() {
        WifiInfo info = getConnectedWifiInfo();
        return info == null || info.getBSSID() == null || info.getNetworkId() == -1 ? "" : info.getBSSID();
    }

    public long getSubWifiAgeConfig() {
        return SUB_WIFI_AGE;
    }

    /** The access points of a scan that are not older than the option's age, as cache entries. */
    public List<GearsInfo.MyScanResult> filterAgeResults(MtScanResultInfo scan, GearsCache.DbCacheOption option) {
        List<GearsInfo.MyScanResult> list = new ArrayList<>();
        if (scan == null) {
            return list;
        }
        long nowUs = android.os.SystemClock.elapsedRealtime() * 1000;
        for (ScanResult r : scan.getScanResults()) {
            long ageSeconds = r.timestamp > 0 ? (nowUs - r.timestamp) / 1000000 : 0;
            if (option == null || ageSeconds <= option.wifiFilterAge) {
                list.add(new GearsInfo.MyScanResult(r.SSID, r.BSSID, r.level, r.frequency));
            }
        }
        return list;
    }

    /**
     * Whether two scans were taken at the same place: each has at least the option's minimum of
     * access points, and the share they have in common (of the smaller) reaches its ratio.
     */
    public boolean isSimilar(List<GearsInfo.MyScanResult> cached, List<GearsInfo.MyScanResult> current, GearsCache.DbCacheOption option) {
        if (cached == null || current == null || option == null) {
            return false;
        }
        Set<String> a = new HashSet<>();
        for (GearsInfo.MyScanResult r : cached) {
            if (r.BSSID != null) {
                a.add(r.BSSID.toLowerCase());
            }
        }
        int common = 0;
        int currentCount = 0;
        for (GearsInfo.MyScanResult r : current) {
            if (r.BSSID != null) {
                currentCount++;
                if (a.contains(r.BSSID.toLowerCase())) {
                    common++;
                }
            }
        }
        int smaller = Math.min(a.size(), currentCount);
        if (smaller < option.minWifiNum || smaller == 0) {
            return false;
        }
        return (float) common / smaller >= option.mWifiSimilarityMinRatio;
    }

    /** The same, for a cached scan of the given wifi type (the type does not change the rule). */
    public boolean isSimilar(List<GearsInfo.MyScanResult> cached, List<GearsInfo.MyScanResult> current,
                             GearsCache.DbCacheOption option, String wifiType) {
        return isSimilar(cached, current, option);
    }

    public void addWifiInfoForLocate(JSONObject holder, GearsLocator.RequestRecord record) {
        addWifiInfoForLocate(holder, record, null);
    }

    /** The request's access points as "wifi_towers" (strongest first, within the option's age); nothing without any. */
    public void addWifiInfoForLocate(JSONObject holder, GearsLocator.RequestRecord record, GearsCache.DbCacheOption option) {
        if (record == null || record.getSortedWifiScanResult() == null) {
            return;
        }
        List<GearsInfo.MyScanResult> list = filterAgeResults(record.getSortedWifiScanResult(), option);
        if (list.isEmpty()) {
            return;
        }
        try {
            JSONArray towers = new JSONArray();
            for (GearsInfo.MyScanResult r : list) {
                JSONObject t = new JSONObject();
                t.put("mac", r.BSSID);
                t.put("ssid", r.SSID);
                t.put("rssi", r.level);
                t.put("frequency", r.frequency);
                t.put("connected", r.BSSID != null && r.BSSID.equals(record.wifiID));
                towers.put(t);
            }
            holder.put("wifi_towers", towers);
        } catch (JSONException e) {
            // keys and values are plain
        }
    }
}
