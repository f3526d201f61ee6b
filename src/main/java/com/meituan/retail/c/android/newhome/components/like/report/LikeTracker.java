/*
 * Builds the tab parameter map and sends view and click events through Analytics under fixed event
 * ids.
 */
package com.meituan.retail.c.android.newhome.components.like.report;

import android.view.View;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/** Reports of the home's "guess you like" tabs: each tab shown, the strip shown, a tab chosen. */
public final class LikeTracker {
    private LikeTracker() {
    }

    /**
     * The tab view and tab click events both build their values here, so the two carry the same
     * four keys.
     */
    private static Map<String, Object> values(int tabId, int index, String requestId, String sceneId) {
        Map<String, Object> values = new HashMap<>();
        values.put("tab_id", tabId);
        values.put("index", index);
        values.put("request_id", requestId);
        values.put("scene_id", sceneId);
        return values;
    }

    public static void reportTabShow(View tabView, int tabId, int index, String requestId, String sceneId) {
        Analytics.reportView("b_home_like_tab_mv", values(tabId, index, requestId, sceneId));
    }

    public static void reportTabsShown(View tabsView) {
        // The strip's view event carries an empty parameter map.
        Analytics.reportView("b_home_like_tabs_mv", new HashMap<String, Object>());
    }

    public static void reportTabSelected(int tabId, int index, String requestId, String sceneId) {
        Analytics.reportClick("b_home_like_tab_mc", values(tabId, index, requestId, sceneId));
    }
}
