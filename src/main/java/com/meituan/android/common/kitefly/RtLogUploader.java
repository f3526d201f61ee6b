package com.meituan.android.common.kitefly;

/**
 * The real-time channel of LogDispatcher: a real-time log is sent at once.
 */
public final class RtLogUploader {
    public static volatile long uploadInterval = 0L;

    private RtLogUploader() {
    }
}
