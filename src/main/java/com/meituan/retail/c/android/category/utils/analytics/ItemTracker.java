package com.meituan.retail.c.android.category.utils.analytics;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/** A tap on a subcategory row of the category page, with its bubble text. */
public final class ItemTracker {

    private ItemTracker() {
    }

    public static void trackItemClick(long categoryId, long subcategoryId, String bubbleText) {
        Map<String, Object> values = new HashMap<>();
        values.put("category_id", categoryId);
        values.put("subcategory_id", subcategoryId);
        values.put("bubble_text", bubbleText);
        Analytics.click("category_item", values);
    }
}
