/*
 * Serializable Gson model pairing a push token with a user id; the empty public constructor lets
 * it be created before its fields are filled.
 */
package com.meituan.retail.core.android.init.account;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class UnbindPushtokenModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("pushToken")
    public String pushToken;
    @SerializedName("userId")
    public long userId;

    public UnbindPushtokenModel() {
    }
}
