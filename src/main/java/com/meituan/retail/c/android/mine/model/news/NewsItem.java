package com.meituan.retail.c.android.mine.model.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One group of the user's news ("groups" of NewsData): its type, title, newest message and how
 * many of its messages are unread.
 */
public class NewsItem implements Serializable {

    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("unreadCount")
    public int unreadCount;
}
