/*
 * One page of reply messages: the total count, a title, and the "msgs" array mapped to ReplyItem
 * objects in replyItems.
 */
package com.meituan.retail.c.android.mine.model.news;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class ReplyData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("total")
    public int total;

    @SerializedName("title")
    public String title;

    @SerializedName("msgs")
    public List<ReplyItem> replyItems;
}
