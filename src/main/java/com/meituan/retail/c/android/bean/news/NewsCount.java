package com.meituan.retail.c.android.bean.news;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class NewsCount implements Serializable {
    // Robust hot-patch hook
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stays 0 when the response has no unreadCount key.
     */
    @SerializedName("unreadCount")
    public int unreadCount;
}
