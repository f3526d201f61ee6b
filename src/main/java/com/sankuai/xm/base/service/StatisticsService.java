package com.sankuai.xm.base.service;

import com.sankuai.xm.log.XmLogger;

import java.util.Map;

/** The IM SDK's statistics: each event goes to the SDK's log with its values. */
public final class StatisticsService {
    private static final StatisticsService INSTANCE = new StatisticsService();

    private StatisticsService() {
    }

    public static StatisticsService getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String name, Map<String, Object> values) {
        XmLogger.getInstance().info("statistics", "%s %s", name, values);
    }
}
