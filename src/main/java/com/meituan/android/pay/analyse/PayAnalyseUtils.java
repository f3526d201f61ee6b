package com.meituan.android.pay.analyse;

import com.meituan.android.pay.common.analyse.AnalyseReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the native pay flow's requests: when a pay request starts and when it succeeds,
 * with the request's URL and the caller's values, on the page of uniqueId.
 */
public final class PayAnalyseUtils {

    private PayAnalyseUtils() {
    }

    public static void logRequestStart(String url, Map<String, ?> values, String uniqueId) {
        AnalyseReporter.reportEvent("b_pay_request_start_sc", withUrl(url, values), uniqueId);
    }

    public static void logRequestSuccess(String url, Map<String, ?> values, String uniqueId) {
        AnalyseReporter.reportEvent("b_pay_request_succ_sc", withUrl(url, values), uniqueId);
    }

    private static Map<String, Object> withUrl(String url, Map<String, ?> values) {
        Map<String, Object> map = new HashMap<>();
        if (values != null) {
            map.putAll(values);
        }
        map.put("url", url);
        return map;
    }
}
