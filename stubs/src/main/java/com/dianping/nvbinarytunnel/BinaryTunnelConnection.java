package com.dianping.nvbinarytunnel;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.kit.Connection;

import java.net.SocketAddress;

/**
 * Stand-in for the vendor binary-tunnel connection base (the long-link protocol engine, not
 * available here). It keeps its config, address and state; it sends nothing.
 */
public abstract class BinaryTunnelConnection {
    private final ConnectionConfig config;
    private final SocketAddress address;
    private final Connection connection;
    private volatile boolean paused;
    private volatile boolean closed;
    private volatile int networkType;
    private volatile long latency = -1;

    protected BinaryTunnelConnection(ConnectionConfig config, SocketAddress address, Connection connection) {
        this.config = config;
        this.address = address;
        this.connection = connection;
    }

    public ConnectionConfig getConnectionConfig() {
        return config;
    }

    public SocketAddress getAddress() {
        return address;
    }

    public void handleError(Throwable error) {
        closed = true;
    }

    public void handleClose(String message) {
        closed = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void handleNetworkChange(int netType) {
        networkType = netType;
    }

    /** Round-trip time of the last ping in milliseconds; -1 before any. */
    public long getLatency() {
        return latency;
    }

    /** Higher is better; the base gives every connection the same score. */
    public double computeScore() {
        return 1.0d;
    }
}
