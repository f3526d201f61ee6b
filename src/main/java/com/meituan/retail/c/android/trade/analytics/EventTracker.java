package com.meituan.retail.c.android.trade.analytics;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/** Reports a click of the trade pages by its id, with the values it acted on. */
public final class EventTracker {

    private EventTracker() {
    }

    /** The values go in as value0, value1 … in the order given. */
    public static void track(String bid, String... values) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            params.put("value" + i, values[i]);
        }
        Analytics.reportClick(bid, params);
    }
}
