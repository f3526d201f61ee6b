package com.meituan.android.common.statistics;

import java.util.Map;

/**
 * The statistics calls of a page: the automatic page view (disableAutoPageView) and page duration
 * (disableAutoPageDuration) turned off, the page's values (setValLab) and its cid (setCid).
 */
public final class PageStatistics {
    private PageStatistics() {
    }

    public static void disableAutoPageView(String pageInfoKey) {
        Statistics.disableAutoPV(pageInfoKey);
    }

    public static void disableAutoPageDuration(String pageInfoKey) {
        Statistics.disableAutoPD(pageInfoKey);
    }

    public static void setValLab(String pageInfoKey, Map<String, Object> valLab) {
        Statistics.setValLab(pageInfoKey, valLab);
    }

    public static void setCid(String pageInfoKey, String cid) {
        Statistics.resetPageName(pageInfoKey, cid);
    }
}
