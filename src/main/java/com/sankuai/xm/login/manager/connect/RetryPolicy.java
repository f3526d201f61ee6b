/*
 * Contract for a retry counter and the backoff delay derived from it.
 */
package com.sankuai.xm.login.manager.connect;

public interface RetryPolicy {
    long getNextRetryDelay();

    void reset();

    int incrementRetryCount();
}
