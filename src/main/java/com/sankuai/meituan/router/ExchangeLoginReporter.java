package com.sankuai.meituan.router;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the account-switch record (the previous account kept for switching back after a new
 * login): success on SkyEye, failures through ExceptionMonitor under "exchange_login".
 */
public final class ExchangeLoginReporter {

    private ExchangeLoginReporter() {
    }

    public static void reportSuccess() {
        SkyeyeMonitor.reportSuccess("biz_passport", "exchange_login", "exchange_login_report_success", null);
    }

    /** e may be null when the report failed without a server answer. */
    public static void reportFailure(ApiException e) {
        Map map = new HashMap();
        if (e != null) {
            map.put("code", e.code);
            map.put("message", e.getMessage());
            map.put("type", e.type);
        }
        ExceptionMonitor.reportFailure("exchange_login", "exchange_login_report_failed", "换登数据上报失败", map);
    }
}
