package com.meituan.retail.c.android.category.util;

import com.meituan.retail.c.android.category.model.SearchHotWord;

/**
 * The search box's word as the backend last gave it: its show text is the box's hint and its
 * search text is searched when the box is left empty; null until loaded.
 */
public final class SearchConfigStore {

    public static volatile SearchHotWord config;

    private SearchConfigStore() {
    }
}
