package com.meituan.retail.c.android.category.history;

import android.text.TextUtils;

import com.meituan.retail.c.android.app.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords searched, newest first, kept in the app's preferences under "search_history" as
 * one comma-joined string, as the search entry page reads them.
 */
public final class SearchHistoryManager {

    public static final String SEARCH_HISTORY_KEY = "search_history";

    private SearchHistoryManager() {
    }

    /** The newest keywords, at most max of them. */
    public static List<String> getHistory(int max) {
        List<String> history = new ArrayList<>();
        String saved = AppPreferences.getInstance().getString(SEARCH_HISTORY_KEY, "");
        if (TextUtils.isEmpty(saved)) {
            return history;
        }
        for (String keyword : saved.split(",")) {
            if (history.size() == max) {
                break;
            }
            if (!TextUtils.isEmpty(keyword)) {
                history.add(keyword);
            }
        }
        return history;
    }

    /** Puts keyword first (moving it when it was there already) and keeps the newest max. */
    public static void addHistory(String keyword, int max) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> history = getHistory(Integer.MAX_VALUE);
        history.remove(keyword);
        history.add(0, keyword);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < history.size() && i < max; i++) {
            sb.append(history.get(i)).append(",");
        }
        AppPreferences.getInstance().putString(SEARCH_HISTORY_KEY, sb.toString());
    }

    public static void clear() {
        AppPreferences.getInstance().putString(SEARCH_HISTORY_KEY, "");
    }
}
