package com.meituan.android.common.metricx.helpers;

import java.util.List;

/**
 * Page facts for reports, read from the ActivityTracker.
 */
public final class MetricxHelper {
    private static final MetricxHelper instance = new MetricxHelper();

    public static MetricxHelper getInstance() {
        return instance;
    }

    /**
     * The pages visited, each followed by " -> ", so that a last page can be appended; the current
     * page is left out unless includeCurrent.
     */
    public final String getPageTrack(boolean includeCurrent) {
        List<String> pages = ActivityTracker.getInstance().getPageTrack();
        int end = includeCurrent ? pages.size() : Math.max(0, pages.size() - 1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < end; i++) {
            sb.append(pages.get(i)).append(" -> ");
        }
        return sb.toString();
    }

    /** The page resumed last, or "". */
    public final String getCurrentPage() {
        List<String> pages = ActivityTracker.getInstance().getPageTrack();
        return pages.isEmpty() ? "" : pages.get(pages.size() - 1);
    }
}
