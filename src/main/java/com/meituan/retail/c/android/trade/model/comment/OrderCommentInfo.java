package com.meituan.retail.c.android.trade.model.comment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What an order's comment page shows: the store, the goods count, the rider and the tags each
 * score of the rider offers.
 */
public class OrderCommentInfo {

    @SerializedName("poiName")
    public String poiName;

    @SerializedName("goodsCount")
    public int goodsCount;

    @SerializedName("riderInfo")
    public RiderInfo riderInfo;

    @SerializedName("goodTags")
    public List<CommentTag2> goodTags;

    @SerializedName("badTags")
    public List<CommentTag2> badTags;
}
