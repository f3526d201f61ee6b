/*
 * Wraps a binary tunnel connection with counters for requests, responses and pending work, plus
 * send and receive rate counters, and turns them into a weighted score. The constructor registers
 * a listener on the wrapped connection, so its error, close, background and network events reach
 * this object's handlers. A close or a move to background pauses the connection, and a return to
 * foreground resumes it. Callers update the counters through the final helpers. computeScore reads
 * the counters and stores its result in score, which getScore returns.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvbinarytunnel.BinaryTunnelConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.RateCounter;
import com.dianping.nvtunnelkit.kit.Connection;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.sankuai.meituan.common.net.request.RequestDelegate;

import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class TNBaseConnection extends BinaryTunnelConnection {

    public final AtomicInteger requestCount = new AtomicInteger();
    public final AtomicInteger responseCount = new AtomicInteger();
    /**
     * Raised by incrementPending and lowered by releasePending; nothing here keeps it at or above
     * zero, so callers must pair the two calls.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);
    public final RateCounter sendRate = new RateCounter();
    public final RateCounter recvRate = new RateCounter();
    /**
     * Holds the last value written by computeScore; it stays 0 until that method runs with a
     * four-entry schedule.
     */
    public double score;

    static {
        AppUtils.tunnelTag("TNBaseConnection");
    }

    public TNBaseConnection(ConnectionConfig config, SocketAddress addr, Connection connection) {
        super(config, addr, connection);
        // Each callback forwards to this object, so the wrapped connection's lifecycle drives the
        // pause, resume and error handling here.
        connection.addListener(new Connection.Listener() {

            public void onError(Throwable error) {
                TNBaseConnection.this.handleError(error);
            }

            public void onClose(String msg) {
                TNBaseConnection.this.handleClose(msg);
                // Runs after handleClose, so the close is handled before the connection is paused.
                TNBaseConnection.this.pause();
            }

            public void onBackgroundChanged(boolean back) {
                if (back) {
                    TNBaseConnection.this.pause();
                } else {
                    TNBaseConnection.this.resume();
                }
            }

            public void onNetworkChanged(int netType) {
                TNBaseConnection.this.handleNetworkChange(netType);
            }

            public ConnectionConfig getConfig() {
                return TNBaseConnection.this.getConnectionConfig();
            }
        });
    }

    // 按配置的四个权重综合收发速率、延迟与待处理数计算连接评分
    @Override
    public double computeScore() {
        // The reconnect schedule is read as four weights, in order: receive rate, latency, send
        // rate and pending count.
        int[] params = getConnectionConfig().getReconnectSchedule();
        // Without exactly four weights the method returns 1.0 and leaves score unchanged.
        if (params == null || params.length != 4) {
            return 1.0d;
        }
        // Each term passes through atan, so it stays below its weight times π/2 whatever the raw
        // value. Example: weights {2,1,1,1}, receive rate 1000, latency -1, send 0, pending 0 give
        // 2·1.57 − 0.785 ≈ 2.36.
        this.score = params[0] * Math.atan((double) this.recvRate.get());
        // A negative latency is scored as 1, so atan(1) ≈ 0.785 times the weight is subtracted.
        this.score -= params[1] * Math.atan(getLatency() >= 0 ? (double) getLatency() : 1.0d);
        this.score -= params[2] * Math.atan((double) this.sendRate.get());
        this.score -= params[3] * Math.atan((double) this.pendingCount.get());
        return this.score;
    }

    public final void recordSend(int size) {
        this.sendRate.add(size);
        if (RequestDelegate.isCompressionEnabled()) {
            System.currentTimeMillis();
        }
    }

    public final void recordRecv(int size) {
        this.recvRate.add(size);
    }

    public final int getSendRate() {
        return this.sendRate.get();
    }

    public final int getRecvRate() {
        return this.recvRate.get();
    }

    public final void releasePending() {
        this.pendingCount.decrementAndGet();
    }

    public final RateCounter.Snapshot getSendRateSnapshot() throws Exception {
        return this.sendRate.snapshot();
    }

    public final void incrementRequestCount() {
        this.requestCount.incrementAndGet();
    }

    public final void incrementResponseCount() {
        this.responseCount.incrementAndGet();
    }

    public final void incrementPending() {
        this.pendingCount.incrementAndGet();
    }

    public final int getPendingCount() {
        return this.pendingCount.get();
    }

    public final double getScore() {
        return this.score;
    }

    public final void markActivity() {
        System.currentTimeMillis();
    }
}
