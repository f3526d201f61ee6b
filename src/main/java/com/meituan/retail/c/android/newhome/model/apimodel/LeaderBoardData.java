/*
 * Gson model for a leaderboard component: share settings, a module title, title and background
 * images, recommended boards, tabs each holding goods items, and a style map. No field has a
 * default, so each absent key leaves null. ShareBoard.isInValid reports whether any of five share
 * fields is null or empty.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LeaderBoardData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("dc947ff620a9c5c4c2f9d2b7a29e754a");
    }

    @SerializedName("shareCBoard")
    public ShareBoard shareBoard;

    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    @SerializedName("cboardNamePic")
    public Image titlePic;

    @SerializedName("cboardCompletePic")
    public Image backgroundPic;

    /**
     * The element type is Object, so Gson builds generic values instead of a typed model: maps for
     * JSON objects, lists, strings, doubles for numbers and booleans.
     */
    @SerializedName("recommendCBoardList")
    public List<Object> recommendBoardList;

    @SerializedName("itemList")
    public List<BoardList> itemList;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    /**
     * One tab with an id, a styled name and its goods items. Each is null or 0 when absent.
     */
    public static class BoardList implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("tabId")
        public int tabId;

        @SerializedName("tabName")
        public StyleText tabName;

        @SerializedName("skuItems")
        public List<GoodsItem> skuItems;
    }

    /**
     * A url with width and height as sent. Missing sizes leave 0, so a ratio computed from them
     * would divide by zero.
     */
    public static class Image implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 1L;

        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("title")
        public String title;
    }

    public static class ShareBoard implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("shareCodeUrl")
        public String shareCodeUrl;//小程序码

        /**
         * Filled from the JSON key userName, not from a key matching the field name.
         */
        @SerializedName("userName")
        public String miniProgramId;

        @SerializedName("path")
        public String path;

        @SerializedName("shareToCycleDesc")
        public String shareToCycleDesc;// 朋友圈 分享文案

        @SerializedName("shareToFriendsBoardDesc")
        public String shareToFriendsBoardDesc;// 微信好友 分享文案

        @SerializedName("shareToFriendsPic")
        public String shareToFriendsPic;// 微信好友-封面图地址

        @SerializedName("shareToCyclePic")
        public String shareToCyclePic;// 朋友圈-封面图地址

        /**
         * Returns true when any of miniProgramId, shareCodeUrl, shareToCyclePic, path or
         * shareToFriendsPic is null or empty. The two description texts are not checked. For
         * example, all five set but path "" gives true. When a patch is registered, its Boolean
         * result is returned instead.
         */
        public boolean isInValid() {
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect2, false, "67635376884b5292fdfa32841b587fa1", 4611686018427387904L)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "67635376884b5292fdfa32841b587fa1")).booleanValue();
            } else if (TextUtils.isEmpty(miniProgramId) || TextUtils.isEmpty(shareCodeUrl) || TextUtils.isEmpty(shareToCyclePic)
                    || TextUtils.isEmpty(path) || TextUtils.isEmpty(shareToFriendsPic)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
