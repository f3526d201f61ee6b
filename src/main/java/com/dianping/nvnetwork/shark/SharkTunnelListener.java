/*
 * Extends the tunnel wrapper with per-request metrics, network-quality reporting and debug
 * controls. The constructor subscribes to Message events on the password event bus to restart,
 * stop, start or dump the connection pool. Connection and data callbacks from the tunnel kit
 * arrive through several loosely typed overloads that cast and forward to the SharkConnection
 * versions. Those versions call the parent first, then record into MetricsRegistry, keyed by
 * request id, and into the shared quality monitor. setResultListener wraps the caller's listener
 * so that results are completed and reported before being passed on.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.os.Message;

import com.dianping.nvnetwork.MetricsRegistry;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.TunnelConfig;
import com.dianping.nvnetwork.TunnelListener;
import com.dianping.nvnetwork.TunnelPacket;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelResult;
import com.dianping.nvnetwork.debug.DebugEvent;
import com.dianping.nvnetwork.debug.NVDebugEventCode;
import com.dianping.nvnetwork.quality.ConnectionRegistry;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkStatus;
import com.dianping.nvnetwork.tnold.TNBaseConnection;
import com.dianping.nvnetwork.util.PasswordEventBus;
import com.dianping.nvtunnelkit.conn.BaseConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.ConnectionHolder;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.core.SimpleSubscriber;
import com.dianping.nvtunnelkit.exception.SendException;
import com.dianping.nvtunnelkit.kit.ConnectionController;
import com.dianping.nvtunnelkit.kit.TunnelConnection;
import com.dianping.nvtunnelkit.kit.TunnelConnectionCallback;
import com.dianping.nvtunnelkit.kit.TunnelControl;
import com.dianping.nvtunnelkit.kit.TunnelMessageHandler;
import com.dianping.nvtunnelkit.utils.NetworkUtils2;
import com.meituan.android.common.kitefly.KiteUtils;
import com.sankuai.meituan.common.net.request.RequestDelegate;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.schedulers.Schedulers;

public final class SharkTunnelListener extends TNTunnelWrapper implements ResultListenerSettable {

    public final NetQualityMonitor monitor;
    public SharkTunnelListener(Context context, TunnelConfig config, TunnelMessageHandler msgHandler, TunnelConnectionCallback connectionCallback) {
        super(context, config, msgHandler, connectionCallback);
        monitor = NetQualityMonitor.getInstance(context);

        // Events are buffered under backpressure and handled on the computation scheduler, so pool
        // control runs off the posting thread; message codes other than the four handled are
        // ignored.
        PasswordEventBus.getInstance()
                .observe(Message.class)
                .onBackpressureBuffer()
                .observeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber() {

                    @Override
                    public final void onNext(Object o) {
                        Message message = (Message) o;
                        final ConnectionPool<SharkConnection> connections = SharkTunnelListener.this.getConnectionPool();
                        if (message.what == 30000) {
                            ConnectionController controller = (TunnelControl) connections;
                            controller.stop();
                            controller.start();
                        } else if (message.what == 30001) {
                            // The list is cast to ArrayList, so another List implementation fails
                            // with ClassCastException. Iteration holds the list's own monitor, and
                            // one status event reporting whether any connection exists comes
                            // before one added event per connection.
                            List list = ((ConnectionHolder) connections).getConnectionList();
                            ArrayList<SharkConnection> connectionList = (ArrayList<SharkConnection>) list;
                            DebugEvent.dispatchEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_TUNNEL_STATUS_CHANGE, !connectionList.isEmpty());
                            synchronized (connectionList) {
                                for (SharkConnection connection : connectionList) {
                                    DebugEvent.dispatchEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CONNECTION_ADDED, connection.getConnections());
                                }
                            }
                        } else if (message.what == 30002) {
                            ((TunnelControl) connections).stop();
                        } else if (message.what == 30003) {
                            ((ConnectionController) connections).start();
                        }

                    }
                });
    }

    /**
     * The parent handler runs first, and the connect time is reported to the monitor only when V2
     * monitoring is on.
     */
    public final void onConnectionSuccess(SharkConnection connection) {
        super.onConnectionSuccess(connection);
        KiteUtils.debugLog("onConnectionSuccess, connection id: " + connection.getConnectionId() + ", ip:" + connection.getIp());
        if (NetMonitorConfig.getInstance().isEnableV2()) {
            monitor.reportTimedValue("", connection.getConnectTime());
        }
        // The inherited list is copy-on-write, so callbacks may be added during iteration. Each
        // callback's Throwable is swallowed, so one failing callback does not stop the rest.
        CopyOnWriteArrayList list = listeners;
        if (list != null) {
            for (NvConnectionCallback connectionCallback : (CopyOnWriteArrayList<NvConnectionCallback>) list) {
                if (connectionCallback != null) {
                    try {
                        connectionCallback.onConnected(connection.getConnectTime());
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    public final void onDataReceived(TunnelRequest request, SharkConnection connection, long object, int what, byte command) {
        super.onDataReceived(request, connection, object, what, command);
        // Quality is recorded for every event, while metrics are skipped when the request id is
        // null or empty.
        QualityRecorder.recordEvent(request, object, what, command);
        String reqId = request.requestId;
        if (androidx.core.math.CommonUtils.isNullOrEmpty(reqId)) {
            return;
        }
        MetricsRegistry.RequestMetrics metrics = MetricsRegistry.getOrCreateStats(reqId);
        // Command 0 records an interval from the value and its code, 1 stores the value as send
        // time, and 3 stores it as payload size; any other command is ignored.
        switch (command) {
            case 0:
                metrics.recordInterval(object, what);
                break;
            case 1:
                metrics.setSendTime(object);
                break;
            case 3:
                metrics.setPayloadSize(object);
                break;
            default:
                break;
        }
    }

    public final void onSendComplete(TunnelRequest request, SharkConnection connection, byte command) {
        super.onSendComplete(request, connection, command);
        QualityRecorder.recordState(request, command);
        String reqId = request.requestId;
        if (androidx.core.math.CommonUtils.isNullOrEmpty(reqId)) {
            return;
        }
        MetricsRegistry.RequestMetrics metrics = MetricsRegistry.getOrCreateStats(reqId);
        // Only command 0 acts here: it marks the connect start and reports a timed event stamped
        // with wall-clock milliseconds.
        switch (command) {
            case 0:
                metrics.markConnectStart();
                monitor.reportTimedEvent(reqId, System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    public final void onChannelActive(TunnelRequest request, SharkConnection connection) {
        super.onChannelActive(request, connection);
        String reqId = request.requestId;
        if (androidx.core.math.CommonUtils.isNullOrEmpty(reqId)) {
            return;
        }
        // Each call looks up the stats for the same request id. The window, timestamp and
        // connection IP are marked whenever the channel becomes active, while network type and
        // connection extras are added only when compression is enabled.
        MetricsRegistry.getOrCreateStats(reqId).markTimeWindow();
        MetricsRegistry.getOrCreateStats(reqId).markTimestamp();
        MetricsRegistry.getOrCreateStats(reqId).appendConnection(connection.getIp());

        if (RequestDelegate.isCompressionEnabled()) {
            MetricsRegistry.RequestMetrics requestMetrics = MetricsRegistry.getOrCreateStats(reqId);
            requestMetrics.setNetworkType(connection);
            requestMetrics.putExtras(ConnectionRegistry.getInstance().getConnectionInfo(connection));
            requestMetrics.putCatExtras(ConnectionRegistry.getInstance().getPreRequestConnCounts());
        }
    }

    @Override
    public final void onConnected(boolean success) {
        super.onConnected(success);
        // On success, the current nanoTime is stored as the default base time. On failure, it is
        // reset to -1, and when long-link monitoring is on, an OFFLINE status is recorded only if
        // a network is available, so a failure with no network at all is not recorded.
        if (success) {
            MetricsRegistry.setDefaultBaseTime(System.nanoTime());
        } else {
            if (NetConfig.getInstance().isLongLinkMonitorEnabled() && NetworkUtils2.isNetworkAvailable(NVGlobal.context())) {
                monitor.onRecord(new LongLinkStatus(10, NetMonitorStatus.OFFLINE));
            }
            MetricsRegistry.setDefaultBaseTime(-1L);
        }
    }

    /**
     * The untyped overloads here and below cast their arguments to TunnelRequest and
     * SharkConnection and forward to the typed handlers; any other type throws ClassCastException.
     */
    @Override
    public final void onConnectionSuccess(TunnelConnection connection) {
        onConnectionSuccess((SharkConnection) connection);
    }

    /**
     * Both factory methods build a SharkConnection from the given config and address.
     */
    @Override
    public final TunnelConnection createConnection(ConnectionConfig config, SocketAddress addr) {
        return new SharkConnection(config, addr);
    }

    @Override
    public final void onDataReceived(Object request, TunnelConnection connection, long object, int what, byte command) {
        onDataReceived((TunnelRequest) request, (SharkConnection) connection, object, what, command);
    }

    @Override
    public final void onSendComplete(Object request, TunnelConnection connection, byte command) {
        onSendComplete((TunnelRequest) request, (SharkConnection) connection, command);
    }

    @Override
    public final void onChannelActive(Object request, TunnelConnection connection) {
        onChannelActive((TunnelRequest) request, (SharkConnection) connection);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onConnectionSuccess(TNBaseConnection connection) {
        onConnectionSuccess((SharkConnection) connection);
    }

    @Override
    public final void onConnectionSuccess(BaseConnection connection) {
        onConnectionSuccess((SharkConnection) connection);
    }

    @Override
    public final BaseConnection createConnection2(ConnectionConfig config, SocketAddress addr) {
        return new SharkConnection(config, addr);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onChannelActive(TunnelRequest request, TNBaseConnection connection) {
        onChannelActive(request, (SharkConnection) connection);
    }

    @Override
    public final void onChannelActive(Object request, Object connection) {
        onChannelActive((TunnelRequest) request, (SharkConnection) connection);
    }

    /**
     * Wraps the given listener so that metrics and monitor reports are produced for each closed
     * packet even when the listener is null; only the forwarding calls check it.
     */
    @Override
    public final void setResultListener(final TunnelListener listener) {
        super.setResultListener(new TunnelListener() {
            @Override
            public final void onConnected(TunnelPacket packet) {
                if (listener != null) {
                    // A connected packet gets a fresh successful result with tunnel type 1 and
                    // status 9998, replacing any existing properties before the listener sees it;
                    // nothing is built when the listener is null.
                    TunnelResult properties = new TunnelResult();
                    properties.succeeded = true;
                    properties.tunnelType = 1;
                    properties.requestId = packet.requestId;
                    properties.statusCode = 9998;
                    packet.properties = properties;
                    listener.onConnected(packet);
                }

            }

            @Override
            public final void onMessage(TunnelPacket packet, String message) {
                // not impl now ...
            }

            @Override
            public final void onClosed(TunnelPacket packet) {
                // The packet's properties must be set by this point, since their request id
                // selects the metrics record.
                TunnelResult properties = packet.properties;
                MetricsRegistry.RequestMetrics metrics = MetricsRegistry.getOrCreateStats(properties.requestId);
                // On success, elapsed time is the nanoseconds since the metrics start divided by
                // 1,000,000; for example, 250,000,000 ns gives 250 ms. With V2 monitoring, it is
                // reported only while retryCount is below the configured limit, so with a limit of
                // 2 a packet retried twice is skipped; without V2, every success is reported.
                if (properties.succeeded) {
                    metrics.markAccept(properties.tunnelType);
                    metrics.markTunnelUse(properties.tunnelType > 0);

                    packet.elapsedMillis = (System.nanoTime() - metrics.getStartNanos()) / 1000000L;
                    if (NetMonitorConfig.getInstance().isEnableV2()) {
                        if (packet.retryCount < NetConfig.getInstance().getMonitorRetryLimit()) {
                            monitor.reportTimedValue(packet.target.host, packet.elapsedMillis);
                        }
                    } else {
                        monitor.reportTimedValue(packet.target.host, packet.elapsedMillis);
                    }
                    monitor.reportStatusEvent(properties.requestId, SharkHelper.getExtraInfo(properties.requestId));
                } else {
                    // On failure, the header items and the read, body, response-start and short
                    // timings are copied into the metrics before the header time and a delayed
                    // event are reported.
                    metrics.appendHeaderItems(packet.headerItems);
                    metrics.setReadElapsed(properties.readElapsed);
                    metrics.resetFlagByte();
                    metrics.setBodyElapsed(properties.bodyElapsed);
                    metrics.markResponseStart(properties.responseStart);
                    metrics.setShortElapsed(properties.shortElapsed);
                    monitor.reportDoubleValue(metrics.getHeaderMicros());
                    monitor.reportDelayedEvent(properties.requestId, SharkHelper.getExtraInfo(properties.requestId));

                }
                // The caller's listener is told last, after all recording.
                if (listener != null) {
                    listener.onClosed(packet);
                }
            }

            // Send failures and errors are only forwarded, with no recording.
            @Override
            public final void onSendFailed(TunnelPacket packet, SendException exception) {
                if (listener != null) {
                    listener.onSendFailed(packet, exception);
                }
            }

            @Override
            public final void onError(Throwable error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    @Override
    public final void onSendComplete(Object request, Object connection, byte command) {
        onSendComplete((TunnelRequest) request, (SharkConnection) connection, command);
    }

    @Override
    public final void onDataReceived(Object request, Object connection, long object, int what, byte command) {
        onDataReceived((TunnelRequest) request, (SharkConnection) connection, object, what, command);
    }

}
