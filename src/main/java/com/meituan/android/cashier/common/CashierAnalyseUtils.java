package com.meituan.android.cashier.common;

import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A cashier step's reports: "monitor" ones go to Cat (start, success with code 200, failure with
 * the exception's code), "log" ones to the cashier's statistics with the step's path and outcome.
 */
public final class CashierAnalyseUtils {

    private CashierAnalyseUtils() {
    }

    /** The values every cashier report carries (the order's trade number). */
    public static HashMap<String, Object> getCommonInfo() {
        return CashierStatistics.baseParams();
    }

    public static void monitorStart(String command) {
        CatUtils.reportEvent(command, null, "start", getCommonInfo());
    }

    public static void monitorSuccess(String command, Map<String, ?> values) {
        CatUtils.reportCode(command, 200);
        CatUtils.reportEvent(command, values, "success", getCommonInfo());
    }

    /** A failure's code is the PayException's, else -9753. */
    public static void monitorFail(String command, Exception exception) {
        CatUtils.reportCode(command, codeOf(exception));
    }

    public static void logStart(String path, String bid, Map<String, ?> values) {
        CashierStatistics.logSystemCheck(bid, step(path, "start", values), null);
    }

    public static void logSuccess(String path, String bid, Map<String, ?> values) {
        CashierStatistics.logSystemCheck(bid, step(path, "success", values), null);
    }

    public static void logFail(String path, String bid, Exception exception) {
        HashMap<String, Object> values = step(path, "fail", null);
        values.put("code", codeOf(exception));
        if (exception != null && exception.getMessage() != null) {
            values.put("message", exception.getMessage());
        }
        CashierStatistics.logSystemCheck(bid, values, null);
    }

    public static void logEvent(String cid, String bid, Map<String, ?> values) {
        CashierStatistics.logEvent(cid, bid, null, values, StatisticsUtils.EventType.VIEW, null);
    }

    /** A view (exposure) event of the cashier page. */
    public static void logView(String bid, Map<String, ?> values) {
        CashierStatistics.logEvent(null, bid, null, values, StatisticsUtils.EventType.VIEW, null);
    }

    private static HashMap<String, Object> step(String path, String status, Map<String, ?> values) {
        HashMap<String, Object> map = getCommonInfo();
        if (values != null) {
            map.putAll(values);
        }
        map.put("path", path);
        map.put("status", status);
        return map;
    }

    private static int codeOf(Exception exception) {
        return exception instanceof PayException ? ((PayException) exception).getCode() : -9753;
    }
}
