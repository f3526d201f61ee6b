package com.meituan.retail.c.android.category.utils;

import com.meituan.retail.c.android.category.search.model.SearchHotWord;

/**
 * The search box's default word (what it shows, what it searches), or null when there is none.
 */
public final class SearchWordHelper {

    public static SearchHotWord defaultWord;

    private SearchWordHelper() {
    }
}
