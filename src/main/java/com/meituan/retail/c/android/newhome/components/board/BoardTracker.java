/*
 * Sends the leaderboard's analytics events, each with a value map built by one helper. Page views
 * and cart taps pass no tab name, so they carry only the board type.
 */
package com.meituan.retail.c.android.newhome.components.board;

import android.view.View;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/** The leaderboard page's reports: its views, its tabs shown and tapped, and the cart tapped. */
public final class BoardTracker {
    private BoardTracker() {
    }

    private static Map<String, Object> values(int boardType, String tabName, int index) {
        Map<String, Object> values = new HashMap<>();
        values.put("board_type", boardType);
        // Index goes only with a tab name. For example, reportCartClick(2) sends just board_type
        // 2, with neither tab_name nor index.
        if (tabName != null) {
            values.put("tab_name", tabName);
            values.put("index", index);
        }
        return values;
    }

    public static void reportPageView(int boardType) {
        Analytics.reportView("b_board_page_mv", values(boardType, null, 0));
    }

    public static void reportTabExposure(View tab, int boardType, String tabName, int index) {
        Analytics.reportView("b_board_tab_mv", values(boardType, tabName, index));
    }

    public static void reportTabClick(View tabs, int boardType, String tabName, int index) {
        Analytics.reportClick("b_board_tab_mc", values(boardType, tabName, index));
    }

    public static void reportCartClick(int boardType) {
        Analytics.reportClick("b_board_cart_mc", values(boardType, null, 0));
    }
}
