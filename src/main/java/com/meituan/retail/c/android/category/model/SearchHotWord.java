/*
 * Gson-mapped hot search word with text to search, text to show, a styled background and second
 * line, an icon and a shop id. Strings and StyleText fields default to empty and poiId to -1, so a
 * word whose JSON lacks poiId reads as -1 rather than 0.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SearchHotWord implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = -5276809789052029719L;

    @SerializedName("searchText")
    public String searchText = "";

    @SerializedName("showText")
    public String showText = "";

    @SerializedName("poiId")
    public int poiId = -1;

    @SerializedName("background")
    public StyleText background = new StyleText("","");

    @SerializedName("icon")
    public String icon = "";

    @SerializedName("searchTextV2")
    public String searchTextV2 = "";

    @SerializedName("secondShowText")
    public StyleText secondShowText = new StyleText("","");
}
