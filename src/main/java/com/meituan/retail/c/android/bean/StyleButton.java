/*
 * Describes a styled button: style id, label text, an enable flag and an int status. Its fixed
 * serialVersionUID keeps the copy stored in GoodsItem.sellButton compatible across compatible
 * changes.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class StyleButton implements Serializable {
    private static final long serialVersionUID = 1L;
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("styleId")
    public String styleId;

    @SerializedName("text")
    public String text;

    /**
     * true -> 可以点击
     */
    @SerializedName("enable")
    public boolean enable;
    /**
     * 按钮状态
     */
    @SerializedName("status")
    public int status;

}
