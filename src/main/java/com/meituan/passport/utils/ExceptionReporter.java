package com.meituan.passport.utils;

import java.util.HashMap;
import java.util.Map;

/** Reports an exception the passport screens caught and went on after. */
public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    public static void report(Throwable e) {
        Map map = new HashMap();
        map.put("exception", String.valueOf(e));
        com.meituan.passport.exception.monitor.ExceptionMonitor.reportFailure("passport", "caught_exception", "捕获异常", map);
    }
}
