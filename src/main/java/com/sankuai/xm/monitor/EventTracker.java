package com.sankuai.xm.monitor;

import com.sankuai.xm.base.service.StatisticsService;

import java.util.HashMap;

/** Counts the IM UI's clicks: each goes to the SDK's statistics as an event of its name. */
public final class EventTracker {
    private EventTracker() {
    }

    public static void track(String event) {
        StatisticsService.getInstance().reportEvent(event, new HashMap<String, Object>());
    }
}
