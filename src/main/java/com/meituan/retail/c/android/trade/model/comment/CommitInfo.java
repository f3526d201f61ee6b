package com.meituan.retail.c.android.trade.model.comment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An order's comment as it is sent: the order and the rider's score, picked tags, text and pictures.
 */
public class CommitInfo {

    @SerializedName("orderId")
    public long orderId;

    @SerializedName("riderScore")
    public int riderScore;

    @SerializedName("riderTagIds")
    public List<Integer> riderTagIds = new ArrayList<>();

    @SerializedName("riderContent")
    public String riderContent;

    @SerializedName("pics")
    public List<String> pics = new ArrayList<>();

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
