/*
 * Gson body carrying the content black list under the key contentBlackList. With no default,
 * blackList is null when the key is absent.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class HomeTabListBody implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("fc484e223491fc5bd29dbb321220e01c");
    }

    @SerializedName(value = "contentBlackList")
    public ContentBlackList blackList;
}
