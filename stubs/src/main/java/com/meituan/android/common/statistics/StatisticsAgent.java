package com.meituan.android.common.statistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the analytics SDK's page agent (its upload server can't be had): keeps the name
 * and info of each page under the page's key, as the SDK does before it reports them.
 */
public final class StatisticsAgent {
    private static final Map<String, String> PAGE_NAMES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> PAGE_INFOS = new ConcurrentHashMap<>();

    private StatisticsAgent() {
    }

    public static void setPageName(String pageInfoKey, String pageName) {
        if (pageInfoKey != null && pageName != null) {
            PAGE_NAMES.put(pageInfoKey, pageName);
        }
    }

    public static void setPageInfo(String pageInfoKey, Map<String, ?> pageInfo) {
        if (pageInfoKey != null && pageInfo != null) {
            PAGE_INFOS.put(pageInfoKey, new ConcurrentHashMap<String, Object>(pageInfo));
        }
    }
}
