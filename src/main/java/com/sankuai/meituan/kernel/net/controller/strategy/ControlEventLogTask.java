/*
 * Reports one control period as a single log event tagged net.controller.concurrency, carrying its
 * cause, page, entry time and leave time, with the duration as the event value. reportControlEvent
 * runs it on its own thread.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;

public final class ControlEventLogTask implements Runnable {
    public final String cause;
    public final long controlDuration;
    public final long enterControlTime;
    public final long leaveControlTime;
    public final String page;

    public ControlEventLogTask(String cause, long controlDuration, long enterControlTime, long leaveControlTime, String page) {
        this.cause = cause;
        this.controlDuration = controlDuration;
        this.enterControlTime = enterControlTime;
        this.leaveControlTime = leaveControlTime;
        this.page = page;
    }

    @Override
    public final void run() {
        String cause = this.cause;
        long controlDuration = this.controlDuration;
        long enterControlTime = this.enterControlTime;
        long leaveControlTime = this.leaveControlTime;
        String page = this.page;
        // The duration goes both into the optional map and into the log value, and every event is
        // built with generalChannelStatus(true).
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("cause", cause);
        eventParams.put("controlDuration", Long.valueOf(controlDuration));
        eventParams.put("enterControlTime", Long.valueOf(enterControlTime));
        eventParams.put("leaveControlTime", Long.valueOf(leaveControlTime));
        eventParams.put("page", page);
        BabelReporter2.log(new Log.Builder("").tag("net.controller.concurrency").optional(eventParams).value(controlDuration).generalChannelStatus(true).build());
    }
}
