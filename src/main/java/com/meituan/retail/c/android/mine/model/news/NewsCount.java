/*
 * Carries one unreadCount integer read from JSON; it is 0 when the key is missing.
 */
package com.meituan.retail.c.android.mine.model.news;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class NewsCount implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("unreadCount")
    public int unreadCount;

}
