package com.meituan.retail.c.android.category.components.label;

import com.meituan.retail.c.android.category.label.LabelNameReporter;
import com.meituan.retail.c.android.report.Analytics;

import java.util.Map;

/**
 * Reports the label landing page's filter clicks and shows: the filter tag, the chosen filter
 * name and, for sort buttons, the sort type (0 default, 1 and 2 the two price orders); and the
 * cart button's clicks with the label shown (LabelGoodsListFragment.getReportData).
 */
public final class LabelUtils {

    private LabelUtils() {
    }

    public static void reportFilterClick(String filterTag, String name, int sortType) {
        LabelNameReporter.report("filter_click", filterTag, name, String.valueOf(sortType));
    }

    public static void reportFilterItemClick(String labelName, String itemName, String tagName) {
        LabelNameReporter.report("filter_item_click", labelName, itemName, tagName);
    }

    public static void reportFilterShow(String labelName, String tagName) {
        LabelNameReporter.report("filter_show", labelName, tagName);
    }

    public static void reportCartClick(Map<String, Object> reportData) {
        Analytics.reportClick("label_cart_click", reportData);
    }
}
