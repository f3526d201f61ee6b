package com.meituan.android.common.statistics;

import java.util.HashMap;
import java.util.Map;

/** The page calls of the statistics SDK under the agent's name: they hand on to Statistics. */
public final class StatisticsAgent {
    private StatisticsAgent() {
    }

    public static void setPageName(String pageInfoKey, String pageName) {
        Statistics.resetPageName(pageInfoKey, pageName);
    }

    /** The page's info is its val_lab. */
    public static void setPageInfo(String pageInfoKey, Map<String, ?> pageInfo) {
        Statistics.setValLab(pageInfoKey, pageInfo == null ? null : new HashMap<String, Object>(pageInfo));
    }
}
