/*
 * Wraps the suggests array of a response as a list of SearchSuggest, left null when the key is
 * absent.
 */
package com.meituan.retail.c.android.category.search.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class SearchSuggestsData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("suggests")
    public List<SearchSuggest> suggests;
}
