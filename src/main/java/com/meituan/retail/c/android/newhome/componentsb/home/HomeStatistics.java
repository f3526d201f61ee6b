package com.meituan.retail.c.android.newhome.componentsb.home;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/** Click reports of page B's home modules. */
public final class HomeStatistics {
    private HomeStatistics() {
    }

    /** A king-kong entry's tap: its category (-1 when its link names none), slot, name and target type. */
    public static void reportKingKongClick(long categoryId, int position, String name, int jumpTargetType) {
        Map<String, Object> values = new HashMap<>();
        values.put("category_id", categoryId);
        values.put("index", position);
        values.put("title", name);
        values.put("type", jumpTargetType);
        Analytics.reportClick("b_home_b_kingkong_mc", values);
    }
}
