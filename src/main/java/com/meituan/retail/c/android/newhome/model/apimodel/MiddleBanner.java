/*
 * Gson-mapped payload of the middle banner request. It holds a strategy string and a list of
 * Banner entries, and each entry can hold further Banner entries under childrenResource, so the
 * data forms a tree. JSON keys come from @SerializedName, and keys absent from the JSON leave
 * references null and numbers zero.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 中banner
 */

public class MiddleBanner implements Serializable {


    public static final int TYPE_JUMP_CATEGORY_FIRST = 12;//分类页一级分类TABID
    public static final int TYPE_JUMP_CATEGORY_SECOND = 3;//分类页二级分类TABID
    public static final int TYPE_JUMP_URL = 16;//跳转链接

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("bannerList")
    public List<Banner> bannerList;

    @SerializedName("strategy")
    public String strategy;

    static {
        com.meituan.android.paladin.PaladinEntry.record("00537d377c86dca1ff00bfdb32db8df7");
    }

    public static class Banner implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("title")
        public String title;

        @SerializedName("subTitle")
        public String subTitle;

        @SerializedName("pic")
        public String pic;

        @SerializedName("bgPic")
        public String bgPic;

        /**
         * This list has the same type as its parent, so only the JSON sets how deep the nesting
         * goes.
         */
        @SerializedName("childrenResource")
        public List<Banner> childrenResource;

        @SerializedName("jumpTargetType")
        public int jumpTargetType;

        @SerializedName("targetUrl")
        public String targetUrl;

        @SerializedName("id")
        public long  id;
    }

    /**
     * Transient, so both Java serialization and Gson skip it, and it is zero after either one.
     */
    public transient long tag;

}
