/*
 * Retry schedule contract: step the position, set the position and read the current delay.
 */
package com.sankuai.xm.network.httpurlconnection.retry;

public interface RetryPolicy {

    int getRetryCount();

    void setIndex(int index);

    boolean advance();

    long getDelay();
}
