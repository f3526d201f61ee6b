/*
 * Keeps one shared view of whether cellular use is allowed. It counts daily cellular traffic
 * against a configured limit, stores that count per calendar day, tracks Wi-Fi, VPN and proxy
 * state, and can ask the system for a cellular network. ConnectivityReceiver broadcasts become
 * ConnectivityChangeTask runs on broadcastExecutor, and these rewrite the shared flags.
 * updateModeReason reads the flags and the traffic count to choose a CellularModeReason, and
 * TrafficPersistTask writes the count on persistExecutor.
 */
package com.dianping.nvnetwork.shark.cellular;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Proxy;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.nvnetwork.shark.cellular.CellularProbeManager.CellularModeReason;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.android.jarvis.Jarvis;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 网络管理器，独立管理流量、代理、切换等状态，供探测管理器及其它模块查询
 */
public final class CellularNetworkManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    public static volatile CellularNetworkManager instance;

    public ConnectivityManager connectivityManager;
    public volatile boolean wifiConnected;
    public volatile boolean vpnActive;
    public volatile boolean proxyActive;

    public AtomicLong dailyTraffic = new AtomicLong();
    /**
     * Default of 100 MiB (100 × 1024 × 1024 bytes). The constructor replaces it with the
     * configured limit before anything reads it.
     */
    public long dailyTrafficLimit = 104857600L;
    /**
     * Stays 0 until the first refresh. A first updateModeReason call then sees state older than
     * five minutes and refreshes, unless the queued initial refresh has already run.
     */
    public volatile long lastStateRefreshTime = 0;
    /**
     * Starts as CELLULAR_NOT_AVAILABLE and is written only by updateModeReason.
     */
    public volatile CellularModeReason modeReason = CellularModeReason.CELLULAR_NOT_AVAILABLE;

    public Context appContext;
    public CIPStorageCenter storage;
    public ExecutorService persistExecutor;

    public ExecutorService broadcastExecutor;

    public ConnectivityReceiver connectivityReceiver;

    /**
     * Set when the system grants a cellular network and cleared on loss or unavailability. While
     * it is non-null, requestCellularNetwork returns at once.
     */
    public volatile Network activeNetwork;
    public ConnectivityManager.NetworkCallback networkCallback;
    public volatile boolean networkRequesting;

    // 开启后网络丢失或不可用时允许重新请求
    public boolean retryOnUnavailable;
    /**
     * Minimum gap in ms between two requests. It is consulted only when retryOnUnavailable is set.
     */
    public long requestIntervalMs;
    public long lastRequestTime;
    public boolean useTimeoutRequest;
    public long lastAvailableTime;
    public long lastLostTime;
    public long lastUnavailableTime;

    /**
     * Time of the last queued persist. persistTraffic drops any call made within 10 s of it.
     */
    public long lastPersistTime;

    /**
     * Storage and both executors are created before persistTraffic can be called below. The
     * receiver is registered after broadcastExecutor exists, so its first callback finds the
     * executor ready.
     */
    public CellularNetworkManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.storage = CIPStorageCenter.instance(appContext, "cellular_network_manager");

        this.persistExecutor = Jarvis.newSingleThreadExecutor(
                "cellular_network_manager_jarvis",
                "cellular_network_manager",
                60L);
        this.broadcastExecutor = Jarvis.newSingleThreadExecutor(
                "cellular_broadCast_jarvis",
                "cellular_broadCast_jarvis",
                60L);


        this.retryOnUnavailable = NetMonitorConfig.getInstance().isPreHeatWhenBadNetwork();
        this.requestIntervalMs = NetMonitorConfig.getInstance().getMinRequestCellularInterval();
        this.useTimeoutRequest = NetMonitorConfig.getInstance().isCellularRequestTimeoutEnabled();
        this.dailyTrafficLimit = NetMonitorConfig.getInstance().getCellularTrafficLimit();
        Objects.requireNonNull(NetMonitorConfig.getInstance());
        Objects.requireNonNull(NetMonitorConfig.getInstance());
        String today = getTodayDate();
        String lastDate = storage.getString("last_date", "");
        // A stored date that differs from today, including no stored date at all, starts a new
        // day: the counter goes to 0 and that reset is persisted.
        if (!today.equals(lastDate)) {
            dailyTraffic.set(0);
            // lastPersistTime is still 0 here, so this first persist always passes the 10 s
            // throttle.
            persistTraffic(false);
        } else {
            long m = storage.getLong("daily_traffic", 0);
            dailyTraffic.set(m);
        }
        storage.getLong("last_hint_time", 0);

        connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter out = new IntentFilter();
        out.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        out.addAction(Proxy.PROXY_CHANGE_ACTION);
        appContext.registerReceiver(connectivityReceiver, out);
        // 初始刷新网络状态
        broadcastExecutor.execute(new StateRefreshTask(this, 0));
    }

    /**
     * 获取单例实例
     */
    public static CellularNetworkManager getInstance(@NonNull Context ctx) {
        // Double-checked locking. Only the context from the first caller is used to build the
        // manager.
        if (instance == null) {
            synchronized (CellularNetworkManager.class) {
                if (instance == null) {
                    instance = new CellularNetworkManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 累加流量
     */
    public final void addTraffic(long deltaBytes) {
        // The counter changes at once, but persistence is throttled. Bytes added within 10 s of
        // the last persist stay in memory until a later call gets through, because the persist
        // task reads the counter when it runs.
        dailyTraffic.addAndGet(deltaBytes);
        persistTraffic(true);
    }

    @Nullable
    public final void updateModeReason() {
        if (!NetMonitorConfig.isForeground()) {
            modeReason = CellularModeReason.ON_BACKGROUND;
            return;
        }
        if (dailyTraffic.get() >= dailyTrafficLimit) {
            modeReason = CellularModeReason.TRAFFIC_LIMIT_EXCEEDED;
            return;
        }
        // The window is 300000 ms (5 × 60 × 1000). The refresh runs synchronously on the caller's
        // thread: state 299999 ms old is kept, while state 300001 ms old is refreshed.
        if (System.currentTimeMillis() - lastStateRefreshTime > 5 * 60 * 1000L) {
            refreshNetworkState();
        }
        if (!wifiConnected) {
            modeReason = CellularModeReason.NOT_UNDER_WIFI;
            return;
        }
        if (vpnActive) {
            modeReason = CellularModeReason.VPN_ACTIVE;
            return;
        }
        if (proxyActive) {
            modeReason = CellularModeReason.PROXY_ACTIVE;
            return;
        }
        Objects.requireNonNull(NetMonitorConfig.getInstance());
        modeReason = CellularModeReason.USER_NOT_ALLOW;
        return;
    }

    /**
     * Values are epoch milliseconds. Each of the four request timestamps stays 0 until its event
     * first happens.
     */
    public final Map<String, Object> getNetworkStats() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lastRequest", lastRequestTime);
        map.put("lastAvailable", lastAvailableTime);
        map.put("lastLost", lastLostTime);
        map.put("lastUnavailable", lastUnavailableTime);
        map.put("lastEnterBackground", NetMonitorConfig.getBackgroundTime());
        map.put("lastEnterForeground", NetMonitorConfig.getForegroundTime());

        return map;
    }

    public final String getTodayDate() {
        // Formats with the device's default time zone, so the day that resets the traffic counter
        // ends at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 判断系统代理
     */
    public final boolean hasSystemProxy() {
        // HTTP settings are checked first, then HTTPS, and a scheme counts only when both its host
        // and its port are non-empty. Example: an HTTP host with no port plus a full HTTPS host
        // and port returns true from the second check.
        try {
            String host = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            if (host != null && host.length() > 0 && port != null && port.length() > 0) return true;
            host = System.getProperty("https.proxyHost");
            port = System.getProperty("https.proxyPort");
            return (host != null && host.length() > 0 && port != null && port.length() > 0);
        } catch (Exception ignored) {
        }
        // 读取系统属性异常时按存在代理处理
        return true;
    }

    public final boolean isVpnActive() {
        try {
            // On API 23 and later this reads the active network's transports; older releases
            // compare the legacy network type. No active network, or no capabilities, gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network n = connectivityManager.getActiveNetwork();
                if (n == null) return false;
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(n);
                if (caps == null) return false;
                return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            } else {
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if (ni == null) return false;
                return ni.getType() == ConnectivityManager.TYPE_VPN;
            }
        } catch (Exception ignored) {
        }
        // 查询异常时按 VPN 已开启处理
        return true;
    }

    /**
     * Unlike the VPN and proxy checks, a failure here reports false. Once updateModeReason reaches
     * its Wi-Fi check, that yields NOT_UNDER_WIFI.
     */
    public final boolean isWifiConnected() {
        if (connectivityManager == null) return false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network n = connectivityManager.getActiveNetwork();
                if (n == null) return false;
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(n);
                return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            } else {
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 刷新网络状态
     */
    public final void refreshNetworkState() {
        // Writes the same three flags as ConnectivityChangeTask. The timestamp is set last, so the
        // five-minute staleness window counts from when all three queries have finished.
        this.wifiConnected = isWifiConnected();
        this.vpnActive = isVpnActive();
        this.proxyActive = hasSystemProxy();
        lastStateRefreshTime = System.currentTimeMillis();
    }

    /**
     * 如果尚未请求过，或者先前的蜂窝网络不可用，则主动触发蜂窝网络请求。
     */
    public final synchronized void requestCellularNetwork() {
        // Allows one outstanding request, and none while a network is held. Without
        // retryOnUnavailable, networkRequesting is cleared only when a request fails to register,
        // so only one request is ever made.
        if (networkRequesting || activeNetwork != null) return;
        // This throttle applies only in retry mode. Example: with a 30000 ms interval and the last
        // request 12000 ms ago, the call returns; once 30000 ms have passed, it proceeds.
        if (retryOnUnavailable && System.currentTimeMillis() - lastRequestTime < requestIntervalMs) {
            return;
        }
        // Set before registering, so any later call returns early until a callback or the catch
        // block clears the flag.
        networkRequesting = true;
        try {
            NetworkRequest req = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            // In retry mode the previous callback is unregistered before it is replaced, so the
            // old request does not stay registered alongside the new one.
            if (networkCallback != null && retryOnUnavailable) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            // These callbacks run on a system thread, which is why activeNetwork and
            // networkRequesting, the fields they share with requesting threads, are volatile.
            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@androidx.annotation.NonNull Network network) {
                    super.onAvailable(network);
                    // Holding the granted network blocks further requests until onLost or
                    // onUnavailable clears it.
                    activeNetwork = network;
                    lastAvailableTime = System.currentTimeMillis();
                }

                @Override
                public void onLost(@androidx.annotation.NonNull Network network) {
                    super.onLost(network);
                    activeNetwork = null;
                    lastLostTime = System.currentTimeMillis();
                    // Only retry mode clears the in-flight flag. That lets the next
                    // requestCellularNetwork call ask again, subject to requestIntervalMs.
                    if (retryOnUnavailable) {
                        networkRequesting = false;
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    activeNetwork = null;
                    lastUnavailableTime = System.currentTimeMillis();
                    if (retryOnUnavailable) {
                        networkRequesting = false;
                    }
                }
            };
            // Stamped before the system call, so a registration that throws still starts the retry
            // interval.
            lastRequestTime = System.currentTimeMillis();
            // The timeout overload needs API 26. If no matching network appears within 3000 ms,
            // the system calls onUnavailable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && useTimeoutRequest) {
                long timeoutMs = 3000L;
                connectivityManager.requestNetwork(req, networkCallback, (int) timeoutMs);
            } else {
                connectivityManager.requestNetwork(req, networkCallback);
            }
        } catch (Exception ignored) {
            // The callback was not registered, so a later request must not unregister it.
            networkCallback = null;
            networkRequesting = false;
        }
    }

    public final void persistTraffic(boolean force) {
        long now = System.currentTimeMillis();
        // With the last persist at t=1000, a call at t=8000 is dropped because 11000 > 8000, while
        // a call at t=11000 runs. Dropped calls are not queued for later.
        if (lastPersistTime + 10000 > now) {
            return;
        }
        lastPersistTime = now;
        // persistExecutor has one thread, so persists run in submission order.
        persistExecutor.execute(new TrafficPersistTask(this, force));
    }

    /**
     * Returns the reason from the last updateModeReason call without recomputing it.
     */
    public final CellularModeReason getModeReason() {
        return modeReason;
    }


}
