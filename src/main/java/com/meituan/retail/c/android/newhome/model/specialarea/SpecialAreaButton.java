package com.meituan.retail.c.android.newhome.model.specialarea;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A button of the home's special area: its words and where it leads; type 2 receives coupons. */
public class SpecialAreaButton implements Serializable {
    @SerializedName("text")
    public String text;
    @SerializedName("targetUrl")
    public String targetUrl;
    @SerializedName("type")
    public int type;
}
