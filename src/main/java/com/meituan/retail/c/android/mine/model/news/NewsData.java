/*
 * Reads the JSON array under "groups" into mNewsItems as NewsItem objects; the field name and key
 * name differ.
 */
package com.meituan.retail.c.android.mine.model.news;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class NewsData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("groups")
    public List<NewsItem> mNewsItems;

}
