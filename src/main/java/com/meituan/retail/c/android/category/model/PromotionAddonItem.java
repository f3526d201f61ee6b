/*
 * Gson-mapped promotion for adding items to an order, with a title, description, rule, end time,
 * name, gift access note, tiers of gift information and a link. Each GiftItemsInfo pairs the
 * current rule text and a valid flag with its GiftItem array. Each GiftItem describes one SKU with
 * its count, prices, picture, spec and shop id. Strings and arrays default to empty, while
 * clickUrl and sellPriceUnitInfo have no default and stay null when absent.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.cart.SellPriceUnitInfo;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class PromotionAddonItem implements Serializable {
    private static final long serialVersionUID = 9095802651810295115L;

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("promotionId")
    public long promotionId;

    // 凑单活动标题
    @SerializedName("addOnTitle")
    public String addOnTitle = "";

    // 凑单活动描述
    @SerializedName("addOnDesc")
    public String addOnDesc = "";


    // 凑单活动规则
    @SerializedName("addonRule")
    public String addonRule = "";

    /**
     * Kept as the raw string from the response; no parsing happens in this class.
     */
    @SerializedName("promotionEndTime")
    public String promotionEndTime = "";

    @SerializedName("promotionName")
    public String promotionName = "";

    @SerializedName("giftAccessDesc")
    public String giftAccessDesc = "";

    @SerializedName("giftItemsInfo")
    public GiftItemsInfo[] giftItemsInfo = new GiftItemsInfo[0];

    @SerializedName("clickUrl")
    public ClickUrl clickUrl;

    public static class GiftItemsInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("promotionCurRule")
        public String promotionCurRule = "";

        @SerializedName("valid")
        public boolean valid;

        @SerializedName("giftItems")
        public GiftItem[] giftItems = new GiftItem[0];
    }

    public static class ClickUrl implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("text")
        public String text = "";

        @SerializedName("url")
        public String url = "";
    }

    public static class GiftItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("count")
        public int count;

        /**
         * finalPrice and sellerPrice are longs taken as they are from the response; this class
         * does not fix their unit.
         */
        @SerializedName("finalPrice")
        public long finalPrice;

        @SerializedName("skuId")
        public long skuId;

        @SerializedName("spuId")
        public long spuId;

        @SerializedName("sellerPrice")
        public long sellerPrice;

        @SerializedName("title")
        public String title = "";

        @SerializedName("pic")
        public String pic = "";

        @SerializedName("spec")
        public String spec = "";

        /**
         * poiId is an int here, while skuId and spuId are longs.
         */
        @SerializedName("poiId")
        public int poiId;

        @SerializedName("sellPriceUnitInfo")
        public SellPriceUnitInfo sellPriceUnitInfo;
    }
}
