package com.meituan.msc.jse.bridge.queue;

/** Takes an exception thrown by work on one of the bridge's queue threads. */
public interface QueueThreadExceptionHandler {
    void handleException(Exception e);
}
