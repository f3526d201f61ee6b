/*
 * Serializable holder for one text, read from the JSON key prepareTimePrompt and reached through
 * OfflinePreview.getLobbyInfo.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class LobbyInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("prepareTimePrompt")
    public String prepareTimeText;
}
