package com.meituan.retail.c.android.cookbook.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** One module of cookbooks on the recipe selection page: its module title, page title, cookbooks and styles. */
public class CookbookList implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    @SerializedName("title")
    public StyleText title;

    @SerializedName("itemList")
    public List<CookbookItem> itemList;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;
}
