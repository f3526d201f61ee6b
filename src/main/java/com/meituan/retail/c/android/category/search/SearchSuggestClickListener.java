package com.meituan.retail.c.android.category.search;

/**
 * Told which suggestion was tapped: the word it searches and its row.
 */
public interface SearchSuggestClickListener {

    void onSuggestItemClick(String sug, int sugIndex);
}
