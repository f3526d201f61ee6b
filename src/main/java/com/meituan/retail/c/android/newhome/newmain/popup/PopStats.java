/*
 * Sends home-pop events to Analytics: show and exposure go as view events, click and close as
 * click events. Each goes under its own event id and carries the same three-value map.
 */
package com.meituan.retail.c.android.newhome.newmain.popup;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/** Reports of the home pops: shown, exposed, clicked, closed, each with the pop's type, id and name. */
public final class PopStats {
    private PopStats() {
    }

    public static void reportShow(int type, String id, String name) {
        Analytics.reportView("b_home_pop_show", values(type, id, name));
    }

    public static void reportExposure(int type, String id, String name) {
        Analytics.reportView("b_home_pop_exposure", values(type, id, name));
    }

    public static void reportClick(int type, String id, String name) {
        Analytics.reportClick("b_home_pop_click", values(type, id, name));
    }

    public static void reportClose(int type, String id, String name) {
        Analytics.reportClick("b_home_pop_close", values(type, id, name));
    }

    /**
     * Builds a new map for each report under the keys type, id and name; a null id or name is
     * stored as null, since HashMap allows null values.
     */
    static Map<String, Object> values(int type, String id, String name) {
        Map<String, Object> values = new HashMap<>();
        values.put("type", type);
        values.put("id", id);
        values.put("name", name);
        return values;
    }
}
