package com.meituan.retail.c.android.cookbook.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** The tag row of the recipe selection page; the page gives it the classified list's title and styles. */
public class CookbookTags implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("cookbookTags")
    public List<CookbookTag> cookbookTags;

    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;
}
