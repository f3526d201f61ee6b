package com.sankuai.xm.monitor.report;

import com.sankuai.xm.base.service.StatisticsService;
import com.sankuai.xm.log.XmLogger;

import java.util.HashMap;

/**
 * Failures of the IM kit's modules: each is written to the IM SDK's log; a reported one also goes
 * to the SDK's statistics as an "exception" event with its module, place and message.
 */
public final class MonitorLogger {

    private MonitorLogger() {
    }

    public static void logError(String module, String where, Throwable e) {
        XmLogger.getInstance().errorWithThrowable(module, e, "%s", where);
    }

    public static void logException(String module, String where, Throwable e) {
        XmLogger.getInstance().exception(module, e, where);
    }

    public static void reportException(String module, String where, Throwable e) {
        logException(module, where, e);
        HashMap<String, Object> values = new HashMap<>();
        values.put("module", module);
        values.put("where", where);
        values.put("message", String.valueOf(e));
        StatisticsService.getInstance().reportEvent("exception", values);
    }
}
