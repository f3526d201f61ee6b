package com.meituan.retail.c.android.newhome.base.like.util;

import android.view.View;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of page B's "guess you like" tabs: each tab shown, the tab chosen (and whether by a
 * tap), and the tab shown first.
 */
public final class LikeTabTracker {
    private LikeTabTracker() {
    }

    /** The tab now chosen, by a tap or by the page. */
    public static void recordSelectedTab(String tabName) {
        Analytics.report("b_home_like_tab_selected", tabValues(tabName));
    }

    public static void trackTabClick(long tabId, int index, String requestId, String sceneId, String tabName) {
        Analytics.reportClick("b_home_like_tab_mc", values(tabId, index, requestId, sceneId, tabName));
    }

    public static void bindTabExposure(View tabView, long tabId, int index, String requestId, String sceneId, String tabName) {
        Analytics.reportView("b_home_like_tab_mv", values(tabId, index, requestId, sceneId, tabName));
    }

    public static void trackDefaultTab(View tabsView, String tabName) {
        Analytics.reportView("b_home_like_default_tab_mv", tabValues(tabName));
    }

    private static Map<String, Object> tabValues(String tabName) {
        Map<String, Object> values = new HashMap<>();
        values.put("tab_name", tabName == null ? "" : tabName);
        return values;
    }

    private static Map<String, Object> values(long tabId, int index, String requestId, String sceneId, String tabName) {
        Map<String, Object> values = new HashMap<>();
        values.put("tab_id", tabId);
        values.put("index", index);
        values.put("request_id", requestId);
        values.put("scene_id", sceneId);
        values.put("tab_name", tabName);
        return values;
    }
}
