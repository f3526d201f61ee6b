package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer to an operation on a goods item (subscribing to its arrival): its status, 1
 * subscribed, 2 not subscribed, and the message to show.
 */
public class GoodsOperationResult implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;
}
