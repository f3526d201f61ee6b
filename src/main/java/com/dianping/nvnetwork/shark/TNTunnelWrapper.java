/*
 * Extends the tunnel handler with timing metrics and connection tracking. start stamps the ready
 * and open start times, and sendRequest marks per request whether the pool was empty.
 * onRequestDone stores the time elapsed since open. onConnected reports readiness once per stamped
 * start and pushes the first pooled connection's address to the probe provider. When
 * RequestDelegate.isCompressionEnabled() holds, connections and the tunnel itself are tracked in
 * ConnectionRegistry, and close checks the same flag to unregister.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.os.SystemClock;

import com.dianping.nvnetwork.MetricsRegistry;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelSettings;
import com.dianping.nvnetwork.quality.ConnectionRegistry;
import com.dianping.nvnetwork.tnold.TNBaseConnection;
import com.dianping.nvnetwork.tnold.TunnelHandler;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.ext.MonitorService;
import com.dianping.nvtunnelkit.kit.TunnelKitConfig;
import com.dianping.nvtunnelkit.kit.TunnelKitDelegate;
import com.meituan.mquic.base.probe.ProbeStatusProvider;
import com.sankuai.android.share.monitor.ErrorChecker;
import com.sankuai.meituan.common.net.request.RequestDelegate;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class TNTunnelWrapper<C extends TNBaseConnection> extends TunnelHandler<C> {
    /**
     * Zero means no ready report is pending. start sets it, and a successful report in onConnected
     * or a call to close clears it.
     */
    public long readyStartTime;
    public String tunnelName;
    public String abTag;
    /**
     * Post-incremented into the "rc" tag, so the first report carries 0 and the next carries 1.
     */
    public int readyCount = 0;
    public boolean readyReportEnabled;
    public ProbeStatusProvider probe;
    /**
     * Stamped together with readyStartTime but never cleared here, so onRequestDone measures from
     * that start.
     */
    public long openStartTime;

    /**
     * Copy-on-write, so adding a listener does not disturb a concurrent iteration of the list.
     */
    public CopyOnWriteArrayList listeners;

    /**
     * The tag and the report switch are read from NetConfig once, here; later config changes are
     * not seen by this instance.
     */
    public TNTunnelWrapper(Context context, TunnelSettings config, TunnelKitConfig tunnel, TunnelKitDelegate future) {
        super(context, config, tunnel, future);
        tunnelName = tunnel.getTunnelName();
        abTag = NetConfig.getInstance().getAbTag();
        readyReportEnabled = NetConfig.getInstance().isReadyReportEnabled();
        probe = ProbeStatusProvider.getInstance(context);

        listeners = new CopyOnWriteArrayList();

        if (RequestDelegate.isCompressionEnabled()) {
            setConnectionStateListener(new ConnectionCallback());
            ConnectionRegistry.getInstance().registerTunnel(tunnelName, this);
        }

    }

    @Override
    public void onRequestDone(TunnelRequest request) {
        super.onRequestDone(request);
        MetricsRegistry.RequestMetrics stats = MetricsRegistry.getOrCreateStats(request.requestId);
        // Stores milliseconds since openStartTime as an int. For example, an open at 10000 ms and
        // a finish at 12500 ms store 2500. If start never ran, openStartTime is 0 and the value is
        // the whole uptime.
        stats.setRetryStatus((int)(SystemClock.elapsedRealtime() - openStartTime));
    }

    public final void addListener(TunnelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void close() {
        super.close();
        readyStartTime = 0;
        if (RequestDelegate.isCompressionEnabled()) {
            ConnectionRegistry.getInstance().unregisterTunnel(tunnelName);
        }
    }

    @Override
    public C sendRequest(TunnelRequest request) {
        MetricsRegistry.RequestMetrics stats = MetricsRegistry.getOrCreateStats(request.requestId);
        // Flag 1 is set only when the pool holds no connections and the request asks for pool
        // tracking. Every other case stores 0.
        if (((ConnectionPool) this.getConnectionPool()).getConnections().isEmpty() && request.trackPoolState) {
            stats.setStatusFlag(1);
        } else {
            stats.setStatusFlag(0);
        }
        return super.sendRequest(request);
    }

    @Override
    public void start() {
        super.start();
        // Only a start with no pending ready time stamps the times, so repeated starts keep the
        // earlier stamp.
        if (readyStartTime == 0) {
            readyStartTime = SystemClock.elapsedRealtime();
            openStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onConnected(boolean active) {
        super.onConnected(active);
        if (active && readyStartTime > 0 && readyReportEnabled) {
            try {
                JSONObject tagJson = new JSONObject();
                tagJson.put("ab", abTag);
                tagJson.put("ty", "ti");
                tagJson.put("rc", readyCount++);
                String tagString = tagJson.toString();

                // Ready latency: a start at 5000 ms and a connect at 5800 ms give 800.
                int useTime = (int)(SystemClock.elapsedRealtime() - readyStartTime);
                MonitorService.getInstance().report(0, "tunnel_" + tunnelName + "_ready",0, 0, 0, 0,
                        200,0, 0,useTime,null, null,
                        100, null, null, null, null, null,
                        null, null, ErrorChecker.buildTag(abTag, tagString));

                // Clearing this makes later connects skip the report until start stamps again. An
                // exception before this line leaves the time set, so a later connect tries to
                // report again.
                readyStartTime = 0;
                NVGlobal.debug();
            } catch (Exception exception) {
                // do nothing
            }
        }

        // Runs independently of the ready report above.
        if (active && NetConfig.getInstance().isProbeIpUpdateEnabled()) {
            try {
                ConnectionPool tunnelPool = (ConnectionPool) this.getConnectionPool();
                List connects = tunnelPool.getConnections();
                // Holding the list's monitor keeps the empty check and the get together against
                // other code that locks the same list.
                synchronized (connects) {
                    if (connects.isEmpty()) return;

                    TNBaseConnection connection = (TNBaseConnection) connects.get(0); //获取第一个链接的ip和端口
                    InetSocketAddress address = (InetSocketAddress) connection.getAddress();
                    String ip = address.getAddress().getHostAddress();
                    int port = address.getPort();
                    String addressStr = "TNTunnelWrapper, update probe ip, tunnelName:" + tunnelName + ", ip:" + ip + ", port:" + port;
                    androidx.core.math.CommonUtils.logWarning(addressStr);

                    // Only the TCP_OLD and QUIC tunnel names update the probe; other tunnels just
                    // log.
                    if (tunnelName.equals(SharkTunnelService.UseType.TCP_OLD.tunnelName)) {
                        probe.updateTcpAddress(ip, port);
                    } else if (tunnelName.equals(SharkTunnelService.UseType.QUIC.tunnelName)) {
                        probe.updateUdpAddress(ip, port);
                    }
                }
            } catch (Exception exception) {
                // Any exception in the lookup, such as a failed cast or a null address, is
                // reported with its string form instead of propagating.
                MonitorService.getInstance().pv4(0, "updateIpEx", 0, 2, 200, 0, 0, 0, null, "" + exception);
            }
        }
    }
}
