/*
 * Keeps a process-wide queue of finished requests stamped with their end time, and drops entries
 * older than a keep window each time one is added.
 */
package com.sankuai.meituan.kernel.net.controller.impl;

import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.common.net.request.RequestDelegate;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RequestTimingQueue {
    public static final ConcurrentLinkedQueue<TimedRequest> queue = new ConcurrentLinkedQueue<>();

    public static void addTimedRequest(String tunnel, long startTime, long endTime, NetRequest2 request) {
        // The window length comes from RequestDelegate.getMaxBodySize(). Trimming checks only the
        // head, so it stops at the first entry still inside the window; with a window of 60000 and
        // a current time of 100000, heads stamped 40000 or earlier are removed.
        long keepMillis = RequestDelegate.getMaxBodySize();
        synchronized (RequestTimingQueue.class) {
            // drop entries older than the keep window
            long expireBefore = System.currentTimeMillis() - keepMillis;
            while (!queue.isEmpty() && queue.peek().timestamp <= expireBefore) {
                queue.poll();
            }
        }
        queue.add(new TimedRequest(endTime, request));
    }

    public static final class TimedRequest {
        public long timestamp;

        public TimedRequest(long timestamp, NetRequest2 request) {
            this.timestamp = timestamp;
            Objects.requireNonNull(request);
        }
    }
}
