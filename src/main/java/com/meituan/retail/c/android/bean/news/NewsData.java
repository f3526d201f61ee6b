package com.meituan.retail.c.android.bean.news;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class NewsData implements Serializable {
    // Robust hot-patch hook
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Filled from the JSON key "groups", and null when that key is absent.
     */
    @SerializedName("groups")
    public List<NewsItem> mNewsItems;

}
