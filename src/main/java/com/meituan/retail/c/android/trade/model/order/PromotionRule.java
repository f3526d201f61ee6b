package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The rules of one promotion, as its rules page shows them.
 */
public class PromotionRule implements Serializable {
    @SerializedName("rule")
    public String rule;
}
