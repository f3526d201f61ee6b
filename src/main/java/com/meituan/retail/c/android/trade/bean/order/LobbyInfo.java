/*
 * Holds the eat-in data of an offline preview, which is only the preparation-time prompt text read
 * from "prepareTimePrompt".
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class LobbyInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("prepareTimePrompt")
    public String prepareTimeText;

}
