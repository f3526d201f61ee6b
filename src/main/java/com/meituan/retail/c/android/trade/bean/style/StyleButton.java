/*
 * Gson-mapped, serializable button description filled from JSON keys of the same names; a missing
 * key leaves enable false, status 0 and the strings null.
 */
package com.meituan.retail.c.android.trade.bean.style;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class StyleButton implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;
    @SerializedName(value = "enable")
    /**
     * 是否激活
     */
    public boolean enable;

    /**
     * 按钮的状态
     */
    @SerializedName(value = "status")
    public int status;

    /**
     * 样式的id
     */
    @SerializedName(value = "styleId")
    public String styleId;

    /**
     * 按钮的文字
     */
    @SerializedName(value = "text")
    public String text;
}
