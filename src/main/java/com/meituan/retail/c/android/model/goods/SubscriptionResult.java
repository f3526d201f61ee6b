package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to setting or dropping an arrival reminder: the message the page shows.
 */
public class SubscriptionResult {
    @SerializedName("message")
    public String message;
}
