package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tappable text of a backend answer: its text and icon, and where a tap leads (a web link, or
 * an app page by its iretail link).
 */
public class ClickText implements Serializable {
    public static final long serialVersionUID = 1L;

    @SerializedName("text")
    public String text;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("link")
    public String link;
    @SerializedName("iretail")
    public String iretail;
}
