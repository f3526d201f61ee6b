/*
 * Holds one page of the home feed's tab list response: paging numbers, the items of the page, the
 * tabs to show, a styled module title and a style map keyed by string, all parsed by Gson.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HomeTabList implements Serializable {
    @SerializedName("strategy")
    public String strategy;

    @SerializedName("offset")
    public int offset;

    @SerializedName("limit")
    public int limit;

    @SerializedName("total")
    public int total;

    /**
     * No list here has an initial value, so absent keys leave itemList and tabList null.
     */
    @SerializedName("itemList")
    public List<TabListItem> itemList;

    @SerializedName("guessLikeTabVOList")
    public List<HomeTab> tabList;

    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;
}
