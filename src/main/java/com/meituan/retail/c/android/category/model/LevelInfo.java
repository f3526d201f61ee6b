package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A level of an exchange promotion: its title, whether the cart reaches it, and its goods. */
public class LevelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    public String title;

    @SerializedName("valid")
    public boolean valid;

    @SerializedName("exchangeItems")
    public List<GoodsItem2> exchangeItems;
}
