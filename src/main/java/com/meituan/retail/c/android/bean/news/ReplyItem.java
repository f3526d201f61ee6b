package com.meituan.retail.c.android.bean.news;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class ReplyItem implements Serializable{
    // Robust hot-patch hook
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("title")
    public String title;

    @SerializedName("subTitle")
    public String subTitle;

    /**
     * Null when picUrls is absent, so check before iterating.
     */
    @SerializedName("picUrls")
    public List<String> picUrls;

    /**
     * Kept as the raw string sent; no date parsing happens here.
     */
    @SerializedName("ctime")
    public String ctime;

    /**
     * Key spelled "readied" as sent; 0 when absent.
     */
    @SerializedName("readied")
    public int readied;

    @SerializedName("jumpUrl")
    public String jumpUrl;

    @SerializedName("msgId")
    public int msgId;
}
