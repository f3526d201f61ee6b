package com.meituan.retail.c.android.cookbook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The recipe selection page: the recommended cookbooks, the classified ones and the tags that filter them. */
public class CookbookPage implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("recommendCookbookList")
    public CookbookList recommendCookbookList;

    @SerializedName("classifiedCookbookList")
    public CookbookList classifiedCookbookList;

    @SerializedName("cookbookTags")
    public CookbookTags cookbookTags;
}
