/*
 * Gson-mapped, serializable clickable text whose JSON keys iretail, styleId and text fill the
 * public String fields of the same names.
 */
package com.meituan.retail.c.android.trade.bean.style;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class ClickText implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName(value = "iretail")
    /**
     * 点击后url地址
     */
    public String iretail;

    @SerializedName(value = "styleId")
    public String styleId;

    @SerializedName(value = "text")
    public String text;
}
