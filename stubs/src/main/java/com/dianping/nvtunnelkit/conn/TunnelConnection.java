package com.dianping.nvtunnelkit.conn;

/**
 * Stand-in for a tunnel-kit socket connection (the long-link protocol engine, not available
 * here). It is never connected; a connect error or close just marks it closed.
 */
public class TunnelConnection {
    public volatile boolean closed;
    public volatile Throwable lastError;

    public void onConnectError(Throwable error) {
        lastError = error;
        closed = true;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
