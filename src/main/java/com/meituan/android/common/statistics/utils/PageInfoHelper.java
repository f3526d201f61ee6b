package com.meituan.android.common.statistics.utils;

/** The statistics page key of a page, under the helper's name: AppUtil's. */
public final class PageInfoHelper {
    private PageInfoHelper() {
    }

    public static String generatePageInfoKey(Object page) {
        return AppUtil.generatePageInfoKey(page);
    }
}
