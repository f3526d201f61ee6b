package com.meituan.android.common.metricx.helpers;

import android.text.TextUtils;

import java.util.List;

/**
 * The pages the user went through, oldest first, as ActivityTracker keeps them, written as one
 * line: "A/B/C" (with the newest page last).
 */
public final class PageStackHelper {
    private static final PageStackHelper INSTANCE = new PageStackHelper();

    public static PageStackHelper getInstance() {
        return INSTANCE;
    }

    /** The whole stack; short names drop each class name's package. */
    public String getPageStack(boolean shortNames) {
        return getRecentPageStack(shortNames, Integer.MAX_VALUE);
    }

    /** The newest max pages. */
    public String getRecentPageStack(boolean shortNames, int max) {
        List<String> pages = ActivityTracker.getInstance().getPageTrack();
        if (pages == null || pages.isEmpty() || max <= 0) {
            return "";
        }
        int from = Math.max(0, pages.size() - max);
        StringBuilder sb = new StringBuilder();
        for (String page : pages.subList(from, pages.size())) {
            if (TextUtils.isEmpty(page)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(shortNames ? page.substring(page.lastIndexOf('.') + 1) : page);
        }
        return sb.toString();
    }
}
