package com.meituan.android.common.statistics;

import java.util.Map;

/** Sets what a page reports under its page key: its page name (cid) and its values. */
public final class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void setPageInfo(String pageInfoKey, String cid, Map<String, Object> values) {
        Statistics.resetPageName(pageInfoKey, cid);
        Statistics.setValLab(pageInfoKey, values);
    }

    /** A page view of the page with this key: its page name and values are set, then the view is written. */
    public void reportPageView(String pageInfoKey, String cid, Map<String, Object> values) {
        setPageInfo(pageInfoKey, cid, values);
        Statistics.getChannel().writePageView(pageInfoKey, cid, values);
    }
}
