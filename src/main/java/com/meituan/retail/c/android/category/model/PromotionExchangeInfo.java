package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** An exchange promotion at a store: its levels, how many goods may be exchanged and how many are. */
public class PromotionExchangeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("levels")
    public List<LevelInfo> levels;

    @SerializedName("totalExchangeCount")
    public int totalExchangeCount;

    @SerializedName("hasExchangeCount")
    public int hasExchangeCount;
}
