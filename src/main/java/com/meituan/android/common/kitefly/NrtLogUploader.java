package com.meituan.android.common.kitefly;

/**
 * The normal channel of LogDispatcher: a normal log waits up to its batch delay.
 */
public final class NrtLogUploader {
    public static volatile long uploadInterval = LogDispatcher.BATCH_DELAY_MS;

    private NrtLogUploader() {
    }
}
