package com.meituan.retail.c.android.category.utils.analytics;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The category page's events: its search button (with the chosen category and subcategory, -1:
 * none), the category name shown and a category chosen in its popup.
 */
public final class CategoryTracker {

    private CategoryTracker() {
    }

    public static void trackSearch(long categoryId, long subcategoryId) {
        Map<String, Object> values = new HashMap<>();
        values.put("category_id", categoryId);
        values.put("subcategory_id", subcategoryId);
        Analytics.click("category_search", values);
    }

    public static void trackCategoryName(CharSequence name) {
        Analytics.view("category_name", name("category_name", name));
    }

    public static void trackCategoryChosen(CharSequence name) {
        Analytics.click("category_chosen", name("category_name", name));
    }

    private static Map<String, Object> name(String key, CharSequence name) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, name == null ? "" : name.toString());
        return values;
    }
}
