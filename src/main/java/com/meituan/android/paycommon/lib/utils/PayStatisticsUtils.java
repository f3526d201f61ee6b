package com.meituan.android.paycommon.lib.utils;

import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.Map;

public final class PayStatisticsUtils {
    /**
     * Argument order differs from this signature: bid goes second and cid goes fourth to
     * reportEvent.
     */
    public static void reportStatistics(String cid, String bid, Map<String, Object> map) {
        StatisticsUtils.reportEvent(null, bid, map, cid, "com.meituan.android.paycommon.lib.utils.PayCommonStaticsUtils", true);
    }

    public static void reportPayStatistics(String bid, Map<String, Object> map) {
        // The fixed "c_pay_dmfidr05" is passed as cid, and the caller's bid stays bid.
        reportStatistics("c_pay_dmfidr05", bid, map);
    }
}
