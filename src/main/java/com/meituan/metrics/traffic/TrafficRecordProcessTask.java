/*
 * Runnable that, when run, passes its stored payload to a TrafficRecordProcessHandler as message
 * type 1002.
 */
package com.meituan.metrics.traffic;

public final class TrafficRecordProcessTask implements Runnable {
    public final TrafficRecordProcessHandler handler;
    /**
     * Every instance uses message type 1002; only the handler and payload vary.
     */
    public final int messageType = 1002;
    public final Object payload;

    public TrafficRecordProcessTask(TrafficRecordProcessHandler trafficRecordProcessHandler, Object obj) {
        this.handler = trafficRecordProcessHandler;
        this.payload = obj;
    }

    @Override
    public final void run() {
        this.handler.processMessage(this.messageType, this.payload);
    }
}
