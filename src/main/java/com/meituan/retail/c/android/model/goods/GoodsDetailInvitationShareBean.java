/*
 * Holds data that Gson reads for sharing a goods item: styled titles and prices, picture URLs, an
 * icon, a type code and two nested parts. One nested part has a path and user name, the other has
 * poster images, texts and a rule link. No method reads or changes the fields, so the class is
 * plain data.
 */
package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.ClickText;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailInvitationShareBean implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public StyleText dashPrice;
    public ArrayList<String> picUrls;
    public StyleText sellPrice;
    @SerializedName("shareFriend")
    public ShareEntry shareFriend;
    @SerializedName("shareIcon")
    public GoodsDetail.ImageService shareIcon;
    @SerializedName("shareMoments")
    public GoodsDetailInvitationBean shareMoments;
    public StyleText skuSubTitle;
    public StyleText skuTitle;
    @SerializedName("type")
    public int type;

    /**
     * As a non-static inner class, each instance keeps a reference to an enclosing
     * GoodsDetailInvitationShareBean.
     */
    public class ShareEntry implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("path")
        public String path;
        @SerializedName("userName")
        public String userName;
    }

    /**
     * Also a non-static inner class tied to an enclosing instance. Its image fields share the
     * GoodsDetail.ImageService type with shareIcon.
     */
    public class GoodsDetailInvitationBean implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("id")
        public int id;
        @SerializedName("posterIcon")
        public GoodsDetail.ImageService posterIcon;
        @SerializedName("posterLogo")
        public GoodsDetail.ImageService posterLogo;
        @SerializedName("posterQrCode")
        public String posterQrCode;
        @SerializedName("posterText")
        public String posterText;
        @SerializedName("ruleText")
        public ClickText ruleText;
        @SerializedName("sharePopIcon")
        public GoodsDetail.ImageService sharePopIcon;
        @SerializedName("sharePopText")
        public StyleText sharePopText;
    }
}
