/*
 * One suggestion parsed by Gson that keeps showText apart from searchText, so the shown text may
 * differ from the query string.
 */
package com.meituan.retail.c.android.category.search.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SearchSuggest implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("showText")
    public String showText;

    @SerializedName("searchText")
    public String searchText;
}
