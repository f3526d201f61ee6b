/*
 * One hot word parsed by Gson: text to show, text to search with, and an int poiId that defaults
 * to 0 when absent.
 */
package com.meituan.retail.c.android.category.search.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SearchHotWord implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("showText")
    public String showText;

    @SerializedName("searchText")
    public String searchText;

    @SerializedName("poiId")
    public int poiId;
}
