package com.meituan.android.paycommon.lib.utils;

import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.Map;

public final class PayStatisticsUtils {
    /**
     * Argument order differs from this signature: str2 goes second and str goes fourth to
     * reportEvent.
     */
    public static void reportStatistics(String str, String str2, Map<String, Object> map) {
        StatisticsUtils.reportEvent(null, str2, map, str, "com.meituan.android.paycommon.lib.utils.PayCommonStaticsUtils", true);
    }

    public static void reportPayStatistics(String str, Map<String, Object> map) {
        // The fixed "c_pay_dmfidr05" is passed as str, and the caller's str becomes str2.
        reportStatistics("c_pay_dmfidr05", str, map);
    }
}
