package com.meituan.android.common.statistics.utils;

/**
 * The statistics page key of a page, under the short name its callers use.
 */
public final class a_2 {
    private a_2() {
    }

    public static String a(Object page) {
        return AppUtil.generatePageInfoKey(page);
    }
}
