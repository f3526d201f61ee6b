/*
 * Gson model for the leaderboard module. It holds backend styles in a string-keyed map, a title
 * picture and a background picture, tabs of goods as BoardList entries, share data in ShareBoard,
 * a module title, and a recommended-board list kept as raw objects. ShareBoard.isInValid lets
 * callers check the share fields before using them.
 */
package com.meituan.retail.c.android.newhome.model.leaderboard;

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

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    @SerializedName("cboardNamePic")
    public Image titlePic;

    @SerializedName("cboardCompletePic")
    public Image backgroundPic;

    @SerializedName("itemList")
    public List<BoardList> itemList;

    @SerializedName("shareCBoard")
    public ShareBoard shareBoard;

    @SerializedName("moduleTitle")
    public StyleText moduleTitle;

    /**
     * Declared as List<Object>, so Gson fills it with generic maps, lists, strings, numbers and
     * booleans rather than typed models.
     */
    @SerializedName("recommendCBoardList")
    public List<Object> recommendBoardList;

    /**
     * Image with a title, a URL and a size, where width and height default to 0 when absent;
     * serialVersionUID is fixed at 1 so Java serialization of this class stays compatible as long
     * as it is kept.
     */
    public static class Image implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final long serialVersionUID = 1;

        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;
    }

    /**
     * One leaderboard tab with an id, a styled name and its goods; tabId is 0 and the other fields
     * are null when missing.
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

    public static class ShareBoard implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("shareCodeUrl")
        public String shareCodeUrl;

        @SerializedName("path")
        public String path;

        @SerializedName("shareToCyclePic")
        public String shareToCyclePic;

        @SerializedName("shareToFriendsPic")
        public String shareToFriendsPic;

        @SerializedName("shareToCycleDesc")
        public String shareToCycleDesc;

        @SerializedName("shareToFriendsBoardDesc")
        public String shareToFriendsBoardDesc;

        /**
         * The JSON key userName is stored in miniProgramId, and isInValid treats it as required.
         */
        @SerializedName("userName")
        public String miniProgramId;

        public ShareBoard() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "604a7858d61b0249eb77c4994e3659f9", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "604a7858d61b0249eb77c4994e3659f9", new Class[0], Void.TYPE);
            }
        }

        /**
         * Returns true when any of miniProgramId, shareCodeUrl, shareToCyclePic, path or
         * shareToFriendsPic is null or empty; the two description fields are not checked. For
         * example, with all five set but path equal to "", the result is true. A patch registered
         * for this hash replaces the check.
         */
        public boolean isInValid() {
            return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ac5ac722b5ebca0ab85c077dc4054e0a", 4611686018427387904L, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ac5ac722b5ebca0ab85c077dc4054e0a", new Class[0], Boolean.TYPE)).booleanValue() : TextUtils.isEmpty(miniProgramId) || TextUtils.isEmpty(shareCodeUrl) || TextUtils.isEmpty(shareToCyclePic) || TextUtils.isEmpty(path) || TextUtils.isEmpty(shareToFriendsPic);
        }
    }
}
