package com.meituan.retail.c.android.bean.news;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class ReplyData implements Serializable{
    // Robust hot-patch hook
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("title")
    public String title;

    /**
     * Read independently of msgs. It stays 0 if the key is missing.
     */
    @SerializedName("total")
    public int total;

    /**
     * Null, not empty, when the response has no msgs key.
     */
    @SerializedName("msgs")
    public List<ReplyItem> replyItems;
}
