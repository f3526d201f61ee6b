/*
 * Measures cashier step durations by storing a start time per cid in the shared durations map and
 * reporting start, success and failure as custom events under one fixed cid. reportSuccess and
 * reportFailure compute elapsed milliseconds from the stored start, so reportStart must run first
 * for a duration to be attached; both also merge extra parameters looked up by cid.
 */
package com.meituan.android.paybase.utils;

import com.meituan.android.paybase.retrofit.PayException;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台耗时统计
 */
public final class PayTimingStatistics {


    /**
     * A later reportStart for the same cid replaces the earlier time, and entries remain after
     * success or failure.
     */
    public final static HashMap<String, Long> durations = new HashMap<>();

    // 开始统计时
    public static void reportStart(String cid, String tipsTag, Map<String, Object> extra, String source) {
        // 记录开始时间
        durations.put(cid, System.currentTimeMillis());
        StatisticsUtils.reportCustomEvent(null, tipsTag, extra, "c_pay_uk88e8gh", source, true);
    }

    // 成功结束统计时
    public static void reportSuccess(String cid, String tipsTag, Map<String, Object> extra, String source) {

        Map<String, Object> map;

        if (extra == null) {
            map = new HashMap<>();
        } else {
            map = extra;
        }

        // A duration already in extra takes precedence; when extra is given, that same map is
        // filled and sent. Starting at 1000 ms and succeeding at 1450 ms gives a duration of 450.
        if (!map.containsKey("duration") && durations.containsKey(cid)) {
            map.put("duration", System.currentTimeMillis() - durations.get(cid));
        }

        Map<String, ?> tds = StatisticsExtraUtils.getExtraParams(cid);
        map.putAll(tds);
        StatisticsUtils.reportCustomEvent(null, tipsTag, map, "c_pay_uk88e8gh", source, true);
    }


    // 失败结束统计时
    public static void reportFailure(String cid, String tipsTag, Exception e, String source) {
        Map<String, Object> map = new HashMap<>();

        if (durations.containsKey(cid)) {
            map.put("duration", System.currentTimeMillis() - durations.get(cid));
        }

        Map<String, Object> errorMap = new HashMap<>();
        if (e instanceof PayException) {
            errorMap.put("error_code", ((PayException) e).getCode());
        } else {
            // Any exception other than PayException is reported with error_code -2.
            errorMap.put("error_code", -2);
        }

        errorMap.put("error_msg", e.getMessage());

        map.putAll(errorMap);
        Map<String, ?> tds = StatisticsExtraUtils.getExtraParams(cid);
        map.putAll(tds);
        StatisticsUtils.reportCustomEvent(null, tipsTag, map, "c_pay_uk88e8gh", source, true);
    }


}
