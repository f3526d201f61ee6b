package com.meituan.android.common.metricx.helpers;

import android.text.TextUtils;

/**
 * The page state a crash report records, read from PageTraceHelper: the page in front, and
 * whether the app got as far as showing one.
 */
public final class PageStateHelper {
    private static final PageStateHelper instance = new PageStateHelper();

    public static PageStateHelper getInstance() {
        return instance;
    }

    /** The page in front when memory ran out. */
    public String getOomPage() {
        return PageTraceHelper.getInstance().getCurrentPage();
    }

    /** Whether any page has been resumed. */
    public boolean getAppLaunched() {
        return !TextUtils.isEmpty(PageTraceHelper.getInstance().getCurrentPage());
    }
}
