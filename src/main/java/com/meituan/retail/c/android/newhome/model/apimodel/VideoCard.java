/*
 * Gson-mapped video card for the home feed, holding only plain data. It carries a styled title,
 * tags and module title, the video and its cover in CookBook's nested types, a play count and a
 * jump url.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

/**
 * 首页流 视频
 */
public class VideoCard implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Missing numeric keys deserialize to 0, so a zero id or play count can mean the key was
     * absent.
     */
    @SerializedName("videoId")
    public int videoId;//视频id

    @SerializedName("videoTags")
    public List<StyleText> videoTags;// 视频的标签列表

    @SerializedName("listVideo")
    public CookBook.Video video;// 视频的相关信息

    @SerializedName("videoTitle")
    public StyleText videoTitle;// 视频的标题

    @SerializedName("playTimes")
    public int playTimes;// 视频的播放量

    @SerializedName("videoCover")
    public CookBook.Pic videoCover;// 视频封面

    @SerializedName("jumpUrl")
    public String jumpUrl;//跳转连接

    /**
     * Filled from the JSON key imageStyle, whatever the field name suggests.
     */
    @SerializedName("imageStyle")
    public String shadowColor;


    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    static {
        com.meituan.android.paladin.PaladinEntry.record("a12f0d62a41be5c41771160e1a03eb79");
    }

}
