package com.meituan.retail.c.android.model.blg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One goods line of a self-checkout (blg) cart request: which goods, scanned under which bar code,
 * how many, and its category and stall where the goods were picked from one.
 */
public class BlgCartReqSku implements Serializable {
    @SerializedName("skuId")
    public long skuId;
    @SerializedName("barCode")
    public String barCode;
    @SerializedName("count")
    public int count;
    @SerializedName("index")
    public int index;
    @SerializedName("categoryId")
    public long categoryId;
    @SerializedName("stallId")
    public long stallId;
}
