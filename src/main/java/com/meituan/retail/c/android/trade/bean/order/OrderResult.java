/*
 * Carries only the order status code that Gson reads from the JSON key orderStatus; the meaning of
 * its values is not defined here.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class OrderResult implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("orderStatus")
    public int status;
}
