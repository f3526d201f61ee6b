/*
 * Gson-mapped share data for a goods detail page: a type, a share icon, price and title texts,
 * picture URLs and two channel payloads. shareFriend carries a path and a user name for sharing to
 * a friend. shareMoments carries the poster images, a QR code string, popup texts and a rule link
 * for the moments poster.
 */
package com.meituan.retail.c.android.goodsdetail.model.goods;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.style.ClickText;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailInvitationShareBean implements Serializable {
    @SerializedName("type")
    public int type;

    @SerializedName("shareIcon")
    public GoodsDetail.ImageService shareIcon;

    public StyleText dashPrice;

    public StyleText sellPrice;

    public StyleText skuSubTitle;

    public StyleText skuTitle;

    public ArrayList<String> picUrls;

    @SerializedName("shareFriend")
    public ShareEntry shareFriend;

    @SerializedName("shareMoments")
    public GoodsDetailInvitationBean shareMoments;

    /**
     * 邀约机制渠道信息提示文案
     */
    public class GoodsDetailInvitationBean implements Serializable {
        @SerializedName("id")
        public int id;
        /**
         * 海报生成所需的服务
         */
        @SerializedName("posterIcon")
        public GoodsDetail.ImageService posterIcon;

        @SerializedName("posterQrCode")
        public String posterQrCode;

        @SerializedName("posterText")
        public String posterText;

        @SerializedName("posterLogo")
        public GoodsDetail.ImageService posterLogo;

        @SerializedName("sharePopIcon")
        public GoodsDetail.ImageService sharePopIcon;

        @SerializedName("sharePopText")
        public StyleText sharePopText;

        /**
         * 活动规则
         */
        @SerializedName("ruleText")
        public ClickText ruleText;
    }

    /**
     * 分享好友的信息
     */
    public class ShareEntry implements Serializable {
        @SerializedName("path")
        public String path;

        @SerializedName("userName")
        public String userName;
    }

    /**
     * Named value -1 for the type field.
     */
    public static int TYPE_HIDE = -1;
}
