package com.meituan.retail.c.android.newhome.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The bubble over a home category icon: its text, its kind (1: not clickable), rank and update time. */
public class KingKongBubble implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("text")
    private String text;
    @SerializedName("type")
    private int type;
    @SerializedName("priority")
    private int priority;
    @SerializedName("utime")
    private long utime;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public long getUtime() {
        return utime;
    }
}
