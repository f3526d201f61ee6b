package com.meituan.android.paybase.utils;

import java.util.Map;

/**
 * The extra parameters a page's events carry: the values registered for its cid.
 */
public final class StatisticsExtraUtils {

    private StatisticsExtraUtils() {
    }

    public static Map<String, ?> getExtraParams(String cid) {
        return StatisticsUtils.commonParams(cid);
    }
}
