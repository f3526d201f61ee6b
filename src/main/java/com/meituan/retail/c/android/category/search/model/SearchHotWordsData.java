/*
 * Wraps the hotWords array of a response as a list of SearchHotWord, left null when the key is
 * missing.
 */
package com.meituan.retail.c.android.category.search.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class SearchHotWordsData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("hotWords")
    public List<SearchHotWord> hotWords;
}
