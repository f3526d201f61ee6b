/*
 * Gson model of one order awaiting a review: its orderId, a ctime held as a long, and a list of
 * picture URLs.
 */
package com.meituan.retail.c.android.mine.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class InviteCommentItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("orderId")
    public String orderId;

    /**
     * Stays 0 when the JSON has no "ctime" key.
     */
    @SerializedName("ctime")
    public long ctime;

    @SerializedName("pics")
    public List<String> pics; // 评价的图片 URL
}
