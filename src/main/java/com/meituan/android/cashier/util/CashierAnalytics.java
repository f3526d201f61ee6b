/*
 * Sends cashier analytics events through CashierStatistics and writes per-trace reports and logs
 * through RouterManager's activity trace, each keyed by a traceKey. Two pieces of static state are
 * shared across calls: reportedKeys remembers which trace keys have already been reported, and
 * pageStartTime is the base that reportPageDuration subtracts from the current time, so
 * setPageStartTime should run before it.
 */
package com.meituan.android.cashier.util;

import android.text.TextUtils;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;

import java.util.HashMap;
import java.util.HashSet;

public final class CashierAnalytics {

    /**
     * Nothing in this class removes entries, so a key reported once stays skipped for the life of
     * the process.
     */
    public static final HashSet<String> reportedKeys = new HashSet<>();
    public static long pageStartTime;

    /**
     * 每个 traceKey 只上报一次
     */
    public static void reportOnce(String traceKey, String activity) {
        if (!TextUtils.isEmpty(traceKey)) {
            // add returns false when the key is already present, so the trace report runs only on
            // the first call per key.
            if (reportedKeys.add(traceKey)) {
                RouterManager.findActivityTrace(traceKey).report(activity);
            }
        }
    }

    public static void reportPaymentStart(String traceKey, String status, String scene) {
        HashMap<String, Object> map = new HashMap<>();
        // A null or empty status or scene is logged as "unknown".
        if (TextUtils.isEmpty(status)) {
            status = "unknown";
        }
        if (TextUtils.isEmpty(scene)) {
            scene = "unknown";
        }
        map.put("finished_status", status);
        map.put("finished_scene", scene);
        CashierStatistics.logModelView("b_pay_standard_cashier_start_succ_mv", "", map, traceKey);
    }

    public static void reportPageDuration(String pageName, String traceKey) {
        HashMap<String, Object> map = new HashMap<>();
        // Milliseconds since pageStartTime; for example, a start of 1000 and a current time of
        // 4500 logs 3500. If the start time was never set it is 0, so the whole current epoch time
        // is logged.
        map.put("duration", System.currentTimeMillis() - pageStartTime);
        map.put("lastResumedPage", pageName);
        CashierStatistics.logModelView("b_ti8debp1", "", map, traceKey);
    }

    /** How the cashier's step in scene ended (status), reported once per page under traceKey. */
    public static void reportResult(String traceKey, String status, String scene) {
        HashMap<String, Object> map = new HashMap<>();
        // Values are put as given, without the "unknown" default that reportPaymentStart applies.
        map.put("status", status);
        map.put("scene", scene);
        CashierStatistics.logModelView("b_pay_cashier_result_mv", "", map, traceKey);
    }

    /** Adds a line to the trace's history. */
    public static void appendTrace(String traceKey, String message) {
        // A null or empty traceKey skips the trace lookup entirely.
        if (!TextUtils.isEmpty(traceKey)) {
            RouterManager.findActivityTrace(traceKey).log(message);
        }
    }

    /** The user closed the cashier's pop dialog: the cancel is recorded under the page. */
    public static void onCashierCancel(String traceKey) {
        // Delegates to reportPopCancel, so both methods log the same system-check event.
        reportPopCancel(traceKey);
    }

    public static void reportPopCancel(String traceKey) {
        CashierStatistics.logSystemCheck("b_pay_pop_cashier_cancel_sc", null, traceKey);
    }

    /**
     * Replaces the shared start time used by every later reportPageDuration call.
     */
    public static void setPageStartTime(long startTime) {
        CashierAnalytics.pageStartTime = startTime;
    }
}
