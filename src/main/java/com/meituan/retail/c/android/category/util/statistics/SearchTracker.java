/*
 * Turns search-page events into Analytics reports through static methods only. Exposures go
 * through reportView with a map from shown holding page, index and value. Clicks go through
 * reportClick with a map from word holding index and keyword, or with no map at all for plain
 * button taps. Each call builds a new HashMap, so reports share no state.
 */
package com.meituan.retail.c.android.category.util.statistics;

import android.content.Context;
import android.view.View;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user sees and does on the search entry page: the words and goods shown (with
 * the page and their position) and each click (with the word it searches).
 */
public final class SearchTracker {

    private SearchTracker() {
    }

    private static Map<String, Object> word(int index, String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        params.put("keyword", keyword);
        return params;
    }

    /**
     * value is an Object so that one map shape can carry a keyword, a sku id or a count.
     */
    private static Map<String, Object> shown(String pageName, int index, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageName);
        params.put("index", index);
        params.put("value", value);
        return params;
    }

    public static void trackHotWordExposure(View view, String pageName, int index, String keyword) {
        Analytics.reportView("search_hot_word_show", shown(pageName, index, keyword));
    }

    public static void trackHotWordClick(int index, String keyword) {
        Analytics.reportClick("search_hot_word_click", word(index, keyword));
    }

    public static void trackDiscoveryClick(int index, String keyword) {
        Analytics.reportClick("search_discovery_click", word(index, keyword));
    }

    public static void trackHistoryShown(Context context, int count, String pageName) {
        // count fills both index and value, so showing 5 history words reports index 5 and value
        // 5.
        Analytics.reportView("search_history_show", shown(pageName, count, count));
    }

    public static void trackHistoryExposure(View view, String pageName, int index, String keyword) {
        Analytics.reportView("search_history_word_show", shown(pageName, index, keyword));
    }

    public static void trackHistoryClick(int index, String keyword) {
        Analytics.reportClick("search_history_click", word(index, keyword));
    }

    public static void trackGuessItemExposure(View view, String pageName, long skuId, int index) {
        // The sku id goes in as value, so goods exposures and word exposures share one map shape.
        Analytics.reportView("search_guess_item_show", shown(pageName, index, skuId));
    }

    public static void trackGuessYouFindExposure(View view, String pageName) {
        // The section as a whole reports index 0 and an empty value, since it has no single word.
        Analytics.reportView("search_guess_show", shown(pageName, 0, ""));
    }

    public static void trackSuggestClick(int index, String keyword) {
        Analytics.reportClick("search_suggest_click", word(index, keyword));
    }

    public static void trackSearchAction(String keyword) {
        // A search from the box has no row, so index is fixed at 0.
        Analytics.reportClick("search_action", word(0, keyword));
    }

    public static void trackCancelClick() {
        Analytics.reportClick("search_cancel_click");
    }

    public static void trackClearInputClick() {
        Analytics.reportClick("search_clear_input_click");
    }

    public static void trackSearchBoxClick() {
        Analytics.reportClick("search_box_click");
    }

    public static void trackClearHistory() {
        Analytics.reportClick("search_history_clear");
    }

    public static void trackCartClick() {
        Analytics.reportClick("search_cart_click");
    }
}
