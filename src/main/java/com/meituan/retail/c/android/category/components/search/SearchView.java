package com.meituan.retail.c.android.category.components.search;

/**
 * A search entry page as its suggestion list sees it: a tapped suggestion is searched when the page
 * takes searches.
 */
public interface SearchView {

    void onSuggestClick(String suggest, int index);

    default boolean isSearchable() {
        return true;
    }
}
