/*
 * Decides whether UDP can be relied on for the current network by pinging the first SHARK (TCP)
 * and QUIC (UDP) tunnel addresses through the native probe engine, caching each result under the
 * local IPv4 address plus probe type, and comparing the two loss rates. start() runs once: it
 * loads the native library, reads the tunnel addresses, starts a probe loop that re-arms itself
 * every probeIntervalMs, and registers a ConnectivityReceiver that re-probes on network changes.
 * Probe runs and background switches are posted to the shared single-thread ProbeExecutor, so they
 * run one at a time. Thresholds, counts and switches come from the WebViewPageContext singleton.
 */
package com.meituan.mquic.base.probe;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.dianping.nvlbservice.Tunnel;
import com.dianping.nvlbservice.TunnelManager;
import com.dianping.nvlbservice.TunnelType;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.mquic.base.util.NetworkUtil;
import com.sankuai.meituan.abtestv2.CommonUtils;
import dianping.com.nvlinker.AppContextProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

public final class ProbeStatusProvider {

    private static final String TAG = "ProbeStatusProvider";

    /**
     * Set in start() only after the library loads; saveResult and readCachedResult depend on it,
     * and callers in this class reach them only behind isActive().
     */
    public static CIPStorageCenter cipStorage;
    public static volatile ProbeStatusProvider instance;

    public Context appContext;

    /**
     * Part of every cache key, refreshed on start, on returning to the foreground and on each
     * connectivity change, so results from another network are not reused.
     */
    public String localIp;
    public String tcpIp;

    /**
     * 443 stays in place when no SHARK tunnel is found; the IP then stays null and probing waits
     * for updateTcpAddress.
     */
    public int tcpPort = 443;
    public String udpIp;
    public int udpPort = 443;
    public Subscription probeSubscription;
    public boolean background;
    /**
     * Guards start(): compareAndSet lets one caller through, and a failed library load resets it
     * so a later start() can retry.
     */
    public AtomicBoolean started = new AtomicBoolean();
    public final TunnelManager tunnelManager = TunnelManager.getInstance();
    public volatile boolean skipNextChange;

    public ProbeStatusProvider(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ProbeStatusProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (ProbeStatusProvider.class) {
                if (instance == null) {
                    instance = new ProbeStatusProvider(context);
                }
            }
        }
        return instance;
    }

    public void start() {
        if (!WebViewPageContext.getInstance().probeEnabled || !started.compareAndSet(false, true)) {
            return;
        }
        localIp = getLocalIp();
        try {
            // Load time is measured so the monitor report can carry it; the failure report carries
            // the exception text instead.
            long start = SystemClock.elapsedRealtime();
            System.loadLibrary("mquic");
            long end = SystemClock.elapsedRealtime();
            if (AppContextProvider.getMonitorService() != null) {
                AppContextProvider.getMonitorService().pv4(0, "mquic_load2", 0, 5, 200, 10, 10, (int) (end - start), "", "", 100);
            }
        } catch (Throwable e) {
            CommonUtils.logWithThread(TAG, "loadLibrary Exception: " + e);
            started.set(false);
            if (AppContextProvider.getMonitorService() != null) {
                AppContextProvider.getMonitorService().pv4(0, "mquic_load2", 0, 5, -200, 10, 10, 0, "", e.toString(), 100);
            }
            return;
        }
        NetworkUtil.init(appContext);
        cipStorage = CIPStorageCenter.instance(appContext, "probe");
        List<Tunnel> tunnels = tunnelManager.getTunnels(TunnelType.SHARK);
        if (!((ArrayList) tunnels).isEmpty()) {
            InetSocketAddress address = (InetSocketAddress)(tunnels.get(0)).getAddress();
            tcpIp = address.getAddress().getHostAddress();
            tcpPort = address.getPort();
        }
        tunnels = tunnelManager.getTunnels(TunnelType.QUIC);
        if (!((ArrayList) tunnels).isEmpty()) {
            InetSocketAddress address = (InetSocketAddress)(tunnels.get(0)).getAddress();
            udpIp = address.getAddress().getHostAddress();
            udpPort = address.getPort();
        }
        CommonUtils.logWithThread(TAG, "init, curTcpIp: " + this.tcpIp + " curTcpPort: " + this.tcpPort + " curUdpIp：" + this.udpIp + " curUdpPort：" + this.udpPort);
        scheduleProbe();
        // Set before registering so ConnectivityReceiver ignores the first broadcast and does not
        // repeat the probe just scheduled.
        skipNextChange = true;
        appContext.registerReceiver(new ConnectivityReceiver(this), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Ignored until start() has succeeded. The flag is written on the probe thread, in order with
     * startProbe runs; going to the background cancels any pending probe pair, and coming back
     * refreshes the local IP and probes at once.
     */
    public void setBackground(final boolean background) {
        if (!isActive()) {
            return;
        }
        ProbeExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ProbeStatusProvider.this.background = background;
                if (!background) {
                    localIp = getLocalIp();
                    startProbe();
                } else if (probeSubscription != null && !probeSubscription.isUnsubscribed()) {
                    probeSubscription.unsubscribe();
                    CommonUtils.logWithThread(TAG, "setBackgroundMode, unsubscribe");
                }
            }
        });
    }

    /**
     * Runs startProbe, then re-arms itself on the probe executor after probeIntervalMs; the loop
     * keeps going in the background or while inactive, since those cases are filtered inside
     * startProbe.
     */
    public void scheduleProbe() {
        startProbe();
        // 间隔一段时间后再次执行
        ProbeExecutor.getInstance().scheduleDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleProbe();
            }
        }, WebViewPageContext.getInstance().probeIntervalMs);
    }

    public void startProbe() {
        if (!isActive()) {
            return;
        }
        ProbeExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CommonUtils.logWithThread(TAG, "startProbe, curTcpIp: " + tcpIp + " curUdpIp: " + udpIp + " isBackground：" + background + " localIp：" + localIp);
                // No probe until both addresses are known, and none in the background.
                if (tcpIp == null || udpIp == null || background) {
                    return;
                }
                // Type 2 is TCP and 1 is UDP, matching the key suffixes isUdpOk reads; these
                // observables do nothing until zip subscribes.
                final Observable<ProbeResult> probeWithTcp = ProbeEngine.startProbeTask(createProbeConfig(ProbeStatusProvider.this, 2, tcpIp, tcpPort));
                final Observable<ProbeResult> probeWithUdp = ProbeEngine.startProbeTask(createProbeConfig(ProbeStatusProvider.this, 1, udpIp, udpPort));
                // Drops the previous pair so at most one probe pair is pending and results of an
                // older pair are no longer delivered.
                if (probeSubscription != null && !probeSubscription.isUnsubscribed()) {
                    CommonUtils.logWithThread(TAG, "startProbe, unsubscribe");
                    probeSubscription.unsubscribe();
                }
                // zip waits until both probes have emitted and calls this once per pair; the
                // returned null is discarded by the empty subscribe().
                probeSubscription = Observable.zip(probeWithTcp, probeWithUdp, new Func2<ProbeResult, ProbeResult, Object>() {
                    @Override
                    public Object call(ProbeResult tcpResult, ProbeResult udpResult) {
                        CommonUtils.logWithThread(TAG, "startProbe result1: " + tcpResult + "startProbe result2: " + udpResult);
                        saveResult(ProbeStatusProvider.this, tcpResult);
                        saveResult(ProbeStatusProvider.this, udpResult);
                        // Example: UDP loss 0.5 and TCP loss 0.25 give a gap of 0.25; with a
                        // threshold of 0.2 that is not reachable and -200 is reported, while a gap
                        // of 0.2 or less reports 200.
                        boolean dauReachable = udpResult.loss_rate - tcpResult.loss_rate <= WebViewPageContext.getInstance().lossRateThreshold;
                        if (AppContextProvider.getMonitorService() != null) {
                            AppContextProvider.getMonitorService().pv4(0L, "udp_reachable_rate", 0, 1, dauReachable ? 200 : -200, WebViewPageContext.getInstance().pingCount, 0, (int) udpResult.rtt, "", "");
                        }
                        return null;
                    }
                }).subscribe();
            }
        });
    }

    /**
     * Stores the result as JSON with the current wall-clock time under "<localIp>-<probe_type>",
     * so a null localIp gives the literal prefix "null". A JSONException skips the write and
     * leaves the earlier entry.
     */
    public static void saveResult(ProbeStatusProvider provider, ProbeResult probeResult) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("probe_type", probeResult.probe_type);
            resultJson.put("rtt", probeResult.rtt);
            resultJson.put("loss_rate", probeResult.loss_rate);
            resultJson.put("time", System.currentTimeMillis());
            cipStorage.setString(provider.localIp + "-" + probeResult.probe_type, resultJson.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Copies ping count, ping interval and timeout from WebViewPageContext, narrowing the interval
     * and timeout to int.
     */
    public static ProbeConfig createProbeConfig(ProbeStatusProvider provider, int protocol, String ip, int port) {
        final WebViewPageContext probeConfig = WebViewPageContext.getInstance();
        ProbeConfig config = new ProbeConfig();
        config.probeType = protocol;
        config.host = ip;
        config.pingCount = probeConfig.pingCount;
        config.intervalMs = (int) probeConfig.pingIntervalMs;
        config.timeoutMs = (int) probeConfig.timeoutMs;
        config.port = port;
        return config;
    }

    /**
     * Written on the caller's thread, not the probe executor; the next startProbe run uses the new
     * address.
     */
    public void updateTcpAddress(String ip, int port) {
        CommonUtils.logWithThread(TAG, "updateTcpIp, ip:" + ip + " port:" + port);
        tcpIp = ip;
        tcpPort = port;
    }

    public void updateUdpAddress(String ip, int port) {
        CommonUtils.logWithThread(TAG, "updateUdpIp, ip:" + ip + " port:" + port);
        udpIp = ip;
        udpPort = port;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null if there
     * is none or the interfaces cannot be listed.
     */
    public String getLocalIp() {
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface netInterface = networkInterfaceEnumeration.nextElement();
                Enumeration<InetAddress> inetAddresses = netInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress ip = inetAddresses.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A missing key reads as "", which fails to parse and gives null, as does a record without
     * time. Example: with resultTtlMs of 60000, a record written 70000 ms ago is expired and gives
     * null.
     */
    public JSONObject readCachedResult(String key) {
        try {
            JSONObject jsonObject = new JSONObject(cipStorage.getString(key, ""));
            long time = jsonObject.getLong("time");
            // 如果缓存数据在存活期内，返回
            if (System.currentTimeMillis() - time < WebViewPageContext.getInstance().resultTtlMs) {
                return jsonObject;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public boolean isActive() {
        return WebViewPageContext.getInstance().probeEnabled && started.get();
    }

    public boolean isProbeEnabled() {
        return WebViewPageContext.getInstance().probeEnabled && WebViewPageContext.getInstance().udpCheckEnabled;
    }

    /**
     * Falls back to true when probing is inactive, the UDP check is off, or a stored value cannot
     * be read. It returns false only when either cached result is missing or expired, or when UDP
     * loss exceeds TCP loss by more than lossRateThreshold.
     */
    public boolean isUdpOk() {
        if (!isActive()) {
            return true;
        }
        if (!WebViewPageContext.getInstance().udpCheckEnabled) {
            return true;
        }
        JSONObject tcpResult = readCachedResult(localIp + "-2");
        JSONObject udpResult = readCachedResult(localIp + "-1");
        if (tcpResult == null || udpResult == null) {
            CommonUtils.logWithThread(TAG, "isUdpOk: false localIp: " + localIp + " because: tcpResult: " + (tcpResult == null) + " udpResult: " + (udpResult == null));
            return false;
        }
        try {
            double delta = udpResult.getDouble("loss_rate") - tcpResult.getDouble("loss_rate");
            boolean isUdpOk = delta <= WebViewPageContext.getInstance().lossRateThreshold;
            CommonUtils.logWithThread(TAG, "isUdpOk: " + isUdpOk + " localIp: " + localIp + " lossDiff: " + delta);
            return isUdpOk;
        } catch (JSONException e) {
            return true;
        }
    }
}
