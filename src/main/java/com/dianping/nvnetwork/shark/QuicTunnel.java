/*
 * A QUIC tunnel that builds QuicConnection instances, records per-request metrics in
 * MetricsRegistry keyed by the request key, and feeds latency and status values to a shared
 * NetQualityMonitor. When 0-RTT is enabled and the pool has no connections, sendRequest may lazily
 * build one early-data connection to the IP that an earlier successful connection stored, and it
 * routes 0-RTT requests to that connection. The wrapped result listener works out elapsed times
 * from the stored start nanos before passing each callback on. close resets the stored-IP flag and
 * drops the early-data connection, so the next session stores a fresh IP and builds a new
 * connection.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.dianping.nvnetwork.MetricsRegistry;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.PacketInfo;
import com.dianping.nvnetwork.TunnelListener;
import com.dianping.nvnetwork.TunnelPacket;
import com.dianping.nvnetwork.TunnelParams;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.quality.ConnectionRegistry;
import com.dianping.nvnetwork.shark.monitor.MonitorSettings;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvnetwork.tnold.TunnelHandler;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.conn.NetConnection;
import com.dianping.nvtunnelkit.exception.SendException;
import com.dianping.nvtunnelkit.ext.TunnelExtReporter;
import com.dianping.nvtunnelkit.kit.TunnelConnection;
import com.dianping.nvtunnelkit.kit.TunnelFactory;
import com.dianping.nvtunnelkit.kit.TunnelOptions;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.sankuai.meituan.common.net.request.RequestDelegate;
import com.sankuai.meituan.mquic.MQuicAsyncClientV2;
import com.sankuai.meituan.mquic.MQuicManager;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;

public final class QuicTunnel extends TNTunnelWrapper implements ResultListenerSettable {

    public static final String TAG = AppUtils.tunnelTag("QuicTunnel");
    /**
     * Set to false once an IP is written, so only the first successful connection after
     * construction or close stores its IP. close sets it back to true.
     */
    public boolean needStoreBestIp = true;
    public final NetQualityMonitor monitor;
    /**
     * Built lazily in sendRequest and returned only for 0-RTT requests while the pool is empty.
     * close clears it.
     */
    public QuicConnection zeroRttConnection;
    /**
     * Adds 100 to the reported codes until the first init report. It is only flipped inside the
     * reporting-enabled branch, so it stays true while reporting is off.
     */
    public boolean zeroRttFirstInit = true;
    public volatile boolean enabled = true;

    @Override
    public final void start() {
        super.start();
        KiteUtils.debugLog("Early data 0rtt connect start, switch: " + NetConfig.getInstance().isZeroRttEnabled());

    }

    @Override
    public final void onConnected(boolean wifi) {
        super.onConnected(wifi);
        // Wi-Fi stores a nanoTime base, and any other network stores -1.
        if (wifi) {
            MetricsRegistry.setQuicBaseTime(System.nanoTime());
        } else {
            MetricsRegistry.setQuicBaseTime(-1);
        }
    }

    @Override
    public final TunnelConnection createConnection(ConnectionConfig connectionConfig, SocketAddress socketAddress) {
        return new QuicConnection(connectionConfig, socketAddress);
    }

    @Override
    public final NetConnection newConnection(ConnectionConfig connectionConfig, SocketAddress socketAddress) {
        return new QuicConnection(connectionConfig, socketAddress);
    }

    @Override
    public final void onConnectionSuccess(QuicConnection quicConnection) {
        super.onConnectionSuccess(quicConnection);
        KiteUtils.debugLog("onConnectionSuccess, connection id: " + quicConnection.getConnectionId() + ", ip:" + quicConnection.getIp());
        if (MonitorSettings.getInstance().isEnabled()) {
            NetQualityMonitor netQualityMonitor = this.monitor;
            // The connect time is reported under an empty key.
            netQualityMonitor.reportTimedValue("", quicConnection.getConnectTime());
        }
        // Writes the IP under the same storage key that sendRequest later reads to aim the
        // early-data connection.
        if (this.needStoreBestIp && NetConfig.getInstance().isZeroRttEnabled()) {
            MQuicAsyncClientV2.storageWriteString("last_best_ip", quicConnection.getIp());
            this.needStoreBestIp = false;
        }
    }


    @Override
    public final void handleReceive(TunnelRequest pending, QuicConnection connection, long bytes, int status, byte type) {
        super.handleReceive(pending, connection, bytes, status, type);
        QualityRecorder.recordEvent(pending, bytes, status, type);
    }

    @Override
    public final void onRequestConnected(TunnelRequest request, QuicConnection connection) {
        super.onRequestConnected(request, connection);
        String key = request.key;
        // Requests without a key skip all metrics, because the stats are looked up by key.
        if (androidx.core.math.CommonUtils.isNullOrEmpty(key)) {
            return;
        }
        MetricsRegistry.getOrCreateStats(key).markTimeWindow();
        MetricsRegistry.getOrCreateStats(key).markTimestamp();
        MetricsRegistry.getOrCreateStats(key).appendConnection(connection.getIp());
        // When compression is enabled, the network type, the connection info and the pre-request
        // connection counts are also attached.
        if (RequestDelegate.isCompressionEnabled()) {
            MetricsRegistry.RequestMetrics stats = MetricsRegistry.getOrCreateStats(key);
            stats.setNetworkType(connection);
            stats.putExtras(ConnectionRegistry.getInstance().getConnectionInfo(connection));
            stats.putCatExtras(ConnectionRegistry.getInstance().getPreRequestConnCounts());
        }
    }

    @Override
    public final void onRequestDone(TunnelRequest request) {
        super.onRequestDone(request);
    }

    @Override
    public final void onRequestSend(TunnelRequest request) {
        super.onRequestSend(request);
    }


    @Override
    public final void onRequestFinished(TunnelRequest request, QuicConnection connection, byte type) {
        super.onRequestFinished(request, connection, type);
        QualityRecorder.recordState(request, type);
        String key = request.key;
        if (!androidx.core.math.CommonUtils.isNullOrEmpty(key)) {
            // Only type 0 marks the request finished and reports the current wall-clock time to
            // the monitor.
            if (type == 0) {
                MetricsRegistry.getOrCreateStats(key).markFinished();
                this.monitor.reportTimedEvent(key, System.currentTimeMillis());
            }
        }
    }

    @Override
    public final QuicConnection sendRequest(TunnelRequest tunnelRequest) {

        MetricsRegistry.RequestMetrics startNanos = MetricsRegistry.getOrCreateStats(tunnelRequest.key);
        // Flag 1 marks a 0-RTT request that arrives while the pool is empty. Every other case gets
        // 0.
        if (getConnectionPool().getConnections().isEmpty() && tunnelRequest.zeroRtt) {
            startNanos.setStatusFlag(1);
        } else {
            startNanos.setStatusFlag(0);
        }
        if (NetConfig.getInstance().isZeroRttEnabled()) {
            // At most one early-data connection exists at a time. Building is skipped if one
            // already exists or if the pool holds any connection.
            if (zeroRttConnection == null && getConnectionPool().getConnections().isEmpty()) {
                boolean is0rttCompliant = false;
                // If the compliance check throws, the trace is printed and is0rttCompliant stays
                // false, so no connection is built.
                try {
                    long startTime = android.os.SystemClock.elapsedRealtime();
                    is0rttCompliant = MQuicManager.is0rttCompliant();
                    int costTime = (int)(SystemClock.elapsedRealtime() - startTime);
                    if (NetConfig.getInstance().isReportEnabled()) {
                        // The code combines the outcome with the first-init flag. For example, a
                        // compliant check on the first init reports 200+100=300, and a later
                        // non-compliant check reports 400.
                        TunnelExtReporter.getInstance().pv4(0, "tunnel_0rtt_compliant", 0, 5, (is0rttCompliant ? 200 : 400)+(zeroRttFirstInit ? 100 : 0)  , 10, 10, costTime, "", "", 100);
                    }
                    if (NVGlobal.debug()) {
                        KiteUtils.debugLog("Early data 0rtt is0rttCompliant: " + is0rttCompliant + "  " + costTime);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (is0rttCompliant) {
                    long startTime = android.os.SystemClock.elapsedRealtime();
                    String lastSavedBestIP = MQuicAsyncClientV2.storageReadString("last_best_ip");
                    // Without a stored IP, no early-data connection is created and the request
                    // falls through to the pool.
                    if (androidx.core.math.CommonUtils.isNotEmpty(lastSavedBestIP)) {
                        // The stored IP is always paired with port 443.
                        InetSocketAddress inetSocketAddress = new InetSocketAddress(lastSavedBestIP, 443);
                        zeroRttConnection = QuicConnectionFactory.create(inetSocketAddress, new QuicConnectionCallback(this));
                        zeroRttConnection.setEarlyData(true);
                        int costTime = (int)(android.os.SystemClock.elapsedRealtime() - startTime);
                        if (NetConfig.getInstance().isReportEnabled()) {
                            TunnelExtReporter.getInstance().pv4(0, "tunnel_0rtt_init", 0, 5,  (zeroRttFirstInit ? 100 : 0), 10, 10, costTime, "", "", 100);
                            zeroRttFirstInit = false;
                        }
                        if (NVGlobal.debug()) {
                            KiteUtils.debugLog("Early data 0rtt connect create, cost: "+costTime);
                        }
                    }
                }
            }
        }
        // Status codes: -1 means 0-RTT is disabled, -2 means the pool has connections, -3 means
        // the request did not ask for 0-RTT, and 0 means the request is a 0-RTT candidate.
        if (NetConfig.getInstance().isZeroRttEnabled()) {
            if (!getConnectionPool().getConnections().isEmpty()) {
                MetricsRegistry.getOrCreateStats(tunnelRequest.key).markStatus(-2);
            } else if (!tunnelRequest.zeroRtt) {
                MetricsRegistry.getOrCreateStats(tunnelRequest.key).markStatus(-3);
            } else {
                MetricsRegistry.getOrCreateStats(tunnelRequest.key).markStatus(0);
            }
        } else {
            MetricsRegistry.getOrCreateStats(tunnelRequest.key).markStatus(-1);
        }
        // This returns the early-data connection directly, skipping super.sendRequest. It needs
        // all three conditions at once.
        if (zeroRttConnection != null && getConnectionPool().getConnections().isEmpty() && tunnelRequest.zeroRtt) {
            if (NVGlobal.debug()) {
                KiteUtils.debugLog("Early data 0rtt connection has been choose. url: " + tunnelRequest.url + " id:" + tunnelRequest.key);
            }
            return zeroRttConnection;
        }
        if (NVGlobal.debug()) {
            KiteUtils.debugLog("Early data 0rtt connection has been not choose. isEnable0Rtt: " + tunnelRequest.zeroRtt + " ConnectionsNum: " + getConnectionPool().getConnections().size() + " quicConnection0Rtt: "
                    + zeroRttConnection + " is0rttCompliant: " + null + " url: " + tunnelRequest.url);
        }

        return (QuicConnection) super.sendRequest(tunnelRequest);
    }

    @Override
    public final void setResultListener(final TunnelListener listener) {
        // Wraps the caller's listener. onConnected is swallowed, the other callbacks are forwarded
        // only when a listener was given, and onClosed records metrics before it forwards.
        super.setResultListener(new TunnelListener() {

            @Override
            public void onConnected(TunnelPacket tunnelPacket) {
            }

            @Override
            public void onSendFailed(TunnelPacket tunnelPacket, SendException exception) {
                if (listener != null) {
                    listener.onSendFailed(tunnelPacket, exception);
                }
            }

            @Override
            public void onMessage(TunnelPacket tunnelPacket, String message) {
                if (listener != null) {
                    listener.onMessage(tunnelPacket, message);
                }
            }

            @Override
            public void onClosed(TunnelPacket tunnelPacket) {
                PacketInfo info = tunnelPacket.info;
                MetricsRegistry.RequestMetrics stats = MetricsRegistry.getOrCreateStats(info.key);
                // Tunneled packets get accept, tunnel-use and elapsed-time metrics. Other packets
                // get header and body timings instead.
                if (info.tunnelUsed) {
                    long costTime;
                    stats.markAccept(info.tunnelType);
                    stats.markTunnelUse(info.tunnelType > 0);
                    long currentTime = System.nanoTime();
                    costTime = currentTime;
                    long start = stats.getStartNanos();
                    // Converts nanoseconds to milliseconds. For example, a start of 1,000,000,000
                    // ns and a current time of 1,250,000,000 ns give 250.
                    tunnelPacket.elapsed = (costTime - start) / 1000000;
                    if (MonitorSettings.getInstance().isEnabled()) {
                        // With monitoring enabled, only packets retried fewer times than the
                        // threshold report their elapsed time. With monitoring disabled, every
                        // tunneled packet reports.
                        if (tunnelPacket.retryCount < NetConfig.getInstance().getRetryThreshold()) {
                            monitor.reportTimedValue(tunnelPacket.request.url, tunnelPacket.elapsed);
                        }
                    } else {
                        monitor.reportTimedValue(tunnelPacket.request.url, tunnelPacket.elapsed);
                    }
                    monitor.reportSimpleStatus(info.key);
                } else {
                    // For packets that did not use the tunnel, the header items and the read, body
                    // and response-start timings are recorded, then the header micros are
                    // reported.
                    stats.appendHeaderItems(tunnelPacket.headers);
                    stats.setReadElapsed(info.readElapsed);
                    stats.setBodyElapsed(info.bodyElapsed);
                    stats.markResponseStart(info.responseStart);
                    monitor.reportDoubleValue(stats.getHeaderMicros());
                    monitor.reportSimpleEvent(info.key);
                }
                if (listener != null) {
                    listener.onClosed(tunnelPacket);
                }
            }

            @Override
            public void onError(Throwable th) {
                if (listener != null) {
                    listener.onError(th);
                }
            }
        });
    }

    @Override
    public final void close() {
        super.close();
        // Lets the first successful connection of the next session store its IP again.
        this.needStoreBestIp = true;
        // Dropping this reference lets the next empty-pool 0-RTT request build a new early-data
        // connection.
        zeroRttConnection = null;
    }

    public QuicTunnel(Context context, TunnelParams params, TunnelOptions options, TunnelFactory factory) {
        super(context, params, options, factory);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered on every construction with this tunnel as its target, before
        // the monitor field is assigned.
        context.registerReceiver(new ConnectivityReceiver(this), intentFilter);
        this.monitor = NetQualityMonitor.getInstance(context);
    }

    /**
     * When reporting is enabled, reports the connection's pending count with code 200 for status 1
     * and 400 otherwise. It then writes statusCode into the metrics of each pending tunnel request
     * whose packet is bound to this connection.
     */
    public static void reportEarlyDataStatus(QuicTunnel quicTunnel, QuicConnection connection, int statusCode) {
        if (NetConfig.getInstance().isReportEnabled()) {
            TunnelExtReporter.getInstance().pv4(0L, "0rtt_request_count", 0, 5, (statusCode == 1  ? 200 : 400 )  , 10, 10, connection.getPendingCount(), "", "", 100);
            if (NVGlobal.debug()) {
                KiteUtils.debugLog("Early data 0rtt 0rtt_request_count " + connection.getPendingCount() + " status " + statusCode);
            }
        }
        Collection<TunnelHandler.PendingRequest> pendingRequests = quicTunnel.pendingRequests.values();
        int status = statusCode;
        for (TunnelHandler.PendingRequest pending: pendingRequests) {
            TunnelPacket packet = pending.packet;
            // Packets are matched by reference equality, so only requests sent on this exact
            // connection object are marked.
            if (packet.connection == connection) {
                if (NVGlobal.debug()) {
                    KiteUtils.debugLog("Early data 0rtt handle 0rtt status " + packet.request.url);
                }
                MetricsRegistry.getOrCreateStats(packet.request.key).markStatus(status);
            }
        }
    }
}
