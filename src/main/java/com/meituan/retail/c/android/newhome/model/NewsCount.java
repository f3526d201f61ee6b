/*
 * Gson model holding one unread count. A missing unreadCount key leaves the int at 0, the same
 * value as no unread items.
 */
package com.meituan.retail.c.android.newhome.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class NewsCount implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    static {
        com.meituan.android.paladin.PaladinEntry.record("c89e23269619c49810c817210e7225d0");
    }

    @SerializedName("unreadCount")
    public int unreadCount;
}
