/*
 * A single reply message with its id, title, subtitle, jumpUrl, picture URLs, a readied int and a
 * ctime kept as text.
 */
package com.meituan.retail.c.android.mine.model.news;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class ReplyItem implements Serializable{
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("msgId")
    public int msgId;

    @SerializedName("title")
    public String title;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("jumpUrl")
    public String jumpUrl;

    /**
     * readied is an int, not a boolean; a missing key gives 0.
     */
    @SerializedName("readied")
    public int readied;

    /**
     * Unlike the long ctime in InviteCommentItem, this ctime is a String, so no numeric parsing
     * happens here.
     */
    @SerializedName("ctime")
    public String ctime;

    @SerializedName("picUrls")
    public List<String> picUrls;

}
