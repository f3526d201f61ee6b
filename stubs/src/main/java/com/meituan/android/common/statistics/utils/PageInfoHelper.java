package com.meituan.android.common.statistics.utils;

/**
 * Stand-in for the analytics SDK's page key helper: one key per page object, from its class and
 * identity.
 */
public final class PageInfoHelper {
    private PageInfoHelper() {
    }

    public static String generatePageInfoKey(Object page) {
        return page == null ? "" : page.getClass().getName() + "@" + System.identityHashCode(page);
    }
}
