package com.dianping.sdk.pike;

/**
 * Stand-in: the Pike long-link connection. The Pike server can't be had here, so the connection
 * never opens: connect() reports failure, nothing is sent and no message ever comes down. The
 * client keeps its state (aliases, listener) and would go on over a real connection.
 */
public final class PikeTunnel {
    private volatile boolean closed;

    /** Tries to open the link for a business; always false here. */
    public boolean connect(String bzId) {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    /** Sends a packet of the given command; false, as the link is never open. */
    public boolean send(String command, String body) {
        return false;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
