package com.meituan.msc.jse.bridge.queue;

/** The threads a bridge instance runs its work on. */
public interface ReactQueueConfiguration {
    /** Stops the threads; work still queued is dropped. */
    void destroy();
}
