package com.dianping.nvtunnelkit.conn;

/**
 * Stand-in for a tunnel-kit socket connection (the long-link protocol engine, not available
 * here). It is never connected; a connect error or close just marks it closed.
 */
public class TunnelConnection {
    public volatile boolean closed;
    public volatile Throwable lastError;
    public final String tag = "TunnelConnection";
    public volatile String ip;
    public volatile long connectStartTime;
    public volatile long connectFinishTime;
    public final java.util.concurrent.atomic.AtomicBoolean realClosed = new java.util.concurrent.atomic.AtomicBoolean();
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** No socket is open here, so a ping always fails. */
    public void ping() throws java.io.IOException {
        throw new java.io.IOException("not connected");
    }

    public void onConnected() {
        closed = false;
    }

    /** The connect's outcome: a failed one keeps its error and leaves the connection closed. */
    public void onConnectResult(boolean success, long costMillis, Throwable error) {
        if (!success) {
            onConnectError(error);
        }
    }

    public void onConnectError(Throwable error) {
        lastError = error;
        closed = true;
    }

    public void close() {
        closed = true;
        realClosed.set(true);
    }

    public boolean isClosed() {
        return closed;
    }
}
