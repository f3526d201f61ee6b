/*
 * Gson-mapped, serializable set of display styles, one string per JSON key: text colour, border
 * colour, text decoration and background colour.
 */
package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Style implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("color")
    public String color;
    @SerializedName("borderColor")
    public String borderColor;
    @SerializedName("textDecoration")
    public String textDecoration;
    @SerializedName("backgroundColor")
    public String backgroundColor;
}
