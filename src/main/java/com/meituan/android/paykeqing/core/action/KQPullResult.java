/*
 * Holds one pull's outcome, made only through create (success, with the content and server time)
 * or error (no content, server time 0).
 */
package com.meituan.android.paykeqing.core.action;

/** The outcome of one pull: the content and the server's and this device's time of it, or an error. */
public final class KQPullResult {
    private final boolean success;
    private final String content;
    private final long serverDate;
    private final long clientDate;

    private KQPullResult(boolean success, String content, long serverDate) {
        this.success = success;
        this.content = content;
        this.serverDate = serverDate;
        // Both factories stamp the device clock here, so an error result also carries the time it
        // was made.
        this.clientDate = System.currentTimeMillis();
    }

    public static KQPullResult create(String content, long serverDate) {
        return new KQPullResult(true, content, serverDate);
    }

    public static KQPullResult error() {
        return new KQPullResult(false, null, 0);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getContent() {
        return content;
    }

    public long getServerDate() {
        return serverDate;
    }

    public long getClientDate() {
        return clientDate;
    }
}
