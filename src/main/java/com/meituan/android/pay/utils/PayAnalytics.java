/*
 * Sends the hybrid cashier's reports through AnalyseUtils with a page_name entry: reportMap adds
 * it to a copy of the caller's values, while reportScene and reportEvent pass a fresh map that
 * holds only it.
 */
package com.meituan.android.pay.utils;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The hybrid cashier's reports, each tagged with the page it comes from.
 */
public final class PayAnalytics {

    private PayAnalytics() {
    }

    public static void reportMap(Map<String, Object> values, String pageName) {
        // A null values map still gives a report; the put below replaces any page_name the caller
        // set, and the caller's own map is left unchanged.
        HashMap<String, Object> map = values == null ? new HashMap<>() : new HashMap<>(values);
        map.put("page_name", pageName);
        AnalyseUtils.logCustom(map);
    }

    public static void reportScene(String bid, String pageName) {
        AnalyseUtils.logModelView(bid, page(pageName));
    }

    public static void reportEvent(String event, String pageName) {
        AnalyseUtils.logSimpleEvent(event, page(pageName));
    }

    private static HashMap<String, Object> page(String pageName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        return map;
    }
}
