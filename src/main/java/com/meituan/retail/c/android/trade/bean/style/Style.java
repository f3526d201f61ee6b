/*
 * Gson-mapped, serializable set of colors and text decoration; each public String field takes the
 * JSON key of the same name and stays null when that key is absent.
 */
package com.meituan.retail.c.android.trade.bean.style;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class Style implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed version number, so Java serialization checks against 1 instead of a value computed
     * from the class's shape.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "backgroundColor")
    /**
     * 背景色
     */
    public String backgroundColor;

    @SerializedName(value = "borderColor")
    /**
     * 边框色
     */
    public String borderColor;

    @SerializedName(value = "color")
    /**
     * 字体色
     */
    public String color;

    /**
     * 文字装饰
     */
    @SerializedName(value = "textDecoration")
    public String textDecoration;

}
