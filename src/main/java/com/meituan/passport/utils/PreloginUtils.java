package com.meituan.passport.utils;

import java.util.Map;

/**
 * The limits of the operator's phone prefetch, from the passport's common Horn config.
 */
public final class PreloginUtils {

    private PreloginUtils() {
    }

    /** Whether a prefetch may start while another one is still running. */
    public static boolean isPreloginAllowed() {
        CommonHornConfig.loadConfig();
        return CommonHornConfig.config.allowParallelPrelogin;
    }

    /** The least time in ms between two prefetches for this operator; -1: no limit. */
    public static long getPreloginInterval(String operatorName) {
        CommonHornConfig.loadConfig();
        Map<String, Long> intervals = CommonHornConfig.config.preloginIntervals;
        Long interval = intervals == null || operatorName == null ? null : intervals.get(operatorName);
        return interval == null ? -1 : interval;
    }
}
