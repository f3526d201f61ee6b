package com.meituan.android.common.statistics.utils;

/**
 * The statistics page key of a page.
 */
public final class PageKeys {
    private PageKeys() {
    }

    public static String of(Object page) {
        return AppUtil.generatePageInfoKey(page);
    }
}
