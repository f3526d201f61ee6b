package com.meituan.retail.c.android.cookbook.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.List;
import java.util.Map;

/** One page of a cookbook list: its cookbooks, the list's title and module title, their styles and the total. */
public class CookbookListResponse {

    @SerializedName("itemList")
    public List<CookbookItem> itemList;

    @SerializedName("title")
    public StyleText title;

    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    @SerializedName("total")
    public int total;
}
