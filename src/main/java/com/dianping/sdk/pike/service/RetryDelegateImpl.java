/*
 * Retries a failed record by calling its notifyRetry and then passing it back to the core's send
 * method.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.RetryDelegate;

/**
 * Sends a failed record again through the core.
 */
public final class RetryDelegateImpl implements RetryDelegate {

    public final PikeServiceCore core;

    public RetryDelegateImpl(PikeServiceCore core) {
        this.core = core;
    }

    public void retry(SendRecord record) {
        record.notifyRetry();
        core.send(record);
    }
}
