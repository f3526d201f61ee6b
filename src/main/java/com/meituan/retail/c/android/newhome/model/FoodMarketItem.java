/*
 * Describes one food-market block on the home page, mapped from JSON by Gson: images, texts, a
 * jump url, the product cards and style maps. getSkuItems and getStyle turn nullable parsed fields
 * into non-null results. getEnterShowText lays the button text out on at most two short lines. The
 * nested SkuList, SkuItem and Video types hold the parsed card data. Each non-trivial method first
 * offers its call to PatchProxy, which may answer in its place.
 */
package com.meituan.retail.c.android.newhome.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FoodMarketItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("jumpUrl")
    public String jumpUrl;

    @SerializedName("sceneImg")
    public String sceneImg;

    @SerializedName("titleImg")
    public String titleImg;

    @SerializedName("titleText")
    public String title;

    @SerializedName("subTitleImg")
    public String subTitleImg;

    @SerializedName("subTitleText")
    public String subtitle;

    @SerializedName("moreButtonImg")
    public String moreButtonImg;

    /**
     * Private with no getter; callers reach it only in the two-line form built by
     * getEnterShowText.
     */
    @SerializedName("buttonText")
    private String enterText;

    @SerializedName(value = "sceneId")
    public long sceneId;

    @SerializedName(value = "newVersion")
    public boolean newVersion;
    @SerializedName(value = "skuListVO")
    public SkuList skuList;
    @SerializedName(value = "styleMap")
    public Map<String, Style> styleMap;

    public FoodMarketItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "30139df37b3c8d74ee82b49f3f4e01e0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "30139df37b3c8d74ee82b49f3f4e01e0", new Class[0], Void.TYPE);
        }
    }

    public List<SkuItem> getSkuItems() {
        // Gives an immutable empty list when skuList or its itemList is null. Otherwise
        // Arrays.asList wraps the parsed array without copying it: set writes through to the
        // array, while add and remove throw UnsupportedOperationException.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f3c1a6e9f848ae1e201f79396bc3575b", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f3c1a6e9f848ae1e201f79396bc3575b", new Class[0], List.class) : this.skuList == null || this.skuList.itemList == null ? Collections.emptyList() : Arrays.asList(this.skuList.itemList);
    }

    public Map<String, Style> getStyle() {
        // Reads the block-level styleMap, not skuList.styleMap. It returns the parsed map itself,
        // or an immutable empty map when that is null.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cfd69955b1e90068a58336edd29084dd", 4611686018427387904L, new Class[0], Map.class) ? (Map) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cfd69955b1e90068a58336edd29084dd", new Class[0], Map.class) : this.styleMap == null ? Collections.emptyMap() : this.styleMap;
    }

    /**
     * Splits the button text over two lines; longer texts are shortened with an ellipsis.
     */
    public String getEnterShowText() {
        int textLength;
        String showText;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2593b37433c867717a7c288ff0c3cb4f", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2593b37433c867717a7c288ff0c3cb4f", new Class[0], String.class);
        }
        // When StringUtils.isEmpty reports the text empty, the length counts as 0, and the last
        // branch returns enterText unchanged, which may be null.
        if (StringUtils.isEmpty(this.enterText)) {
            textLength = 0;
        } else {
            textLength = this.enterText.length();
        }
        // Texts over four characters keep the first two on line one and the third plus an ellipsis
        // on line two. For example, "ABCDEF" gives "AB\nC…", and "ABCDE" gives the same.
        if (textLength > 4) {
            showText = String.format(Locale.CHINA, "%s\n%c…", this.enterText.substring(0, 2), Character.valueOf(this.enterText.charAt(2)));
        } else if (textLength > 2) {
            showText = String.format(Locale.CHINA, "%s\n%s", this.enterText.substring(0, textLength / 2), this.enterText.substring(textLength / 2, textLength));
        } else {
            // Zero to two characters stay on one line as given.
            showText = this.enterText;
        }
        return showText;
    }

    /**
     * Wraps the card array; its own styleMap is parsed separately from the block-level one that
     * getStyle returns.
     */
    public static class SkuList implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName(value = "itemList")
        public SkuItem[] itemList;
        @SerializedName(value = "styleMap")
        public Map<String, Style> styleMap;
    }

    /**
     * One product card. Every field is public and filled straight from the JSON key named in its
     * annotation. The "limitTags" array and the single "limitTag" are separate keys.
     */
    public static class SkuItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("skuId")
        public long skuId;

        @SerializedName("picUrl")
        public String picUrl;

        @SerializedName("dashPrice")
        public StyleText dashPrice;
        @SerializedName("sellPrice")
        public StyleText sellPrice;
        @SerializedName("sellUnit")
        public StyleText sellUnit;

        @SerializedName("skuTitle")
        public StyleText skuTitle;

        @SerializedName("skuSubTitle")
        public StyleText skuSubTitle;

        @SerializedName("limitTags")
        public StyleText[] limitTags;

        @SerializedName("priceTag")
        public StyleText priceTag;
        @SerializedName("tags")
        public List<StyleText> tags;

        @SerializedName("limitTag")
        public StyleText limitTag;

        @SerializedName("soldOutUrl")
        public String soldOutUrl;

        @SerializedName("titleTags")
        public List<StyleTag> titleTags;
        @SerializedName("v2Tags")
        public List<StyleTag> v2Tags;

        @SerializedName("video")
        public Video video;

        /**
         * Parsed from the "globalImg" key into the field named fImg.
         */
        @SerializedName("globalImg")
        public GoodsItem.Image fImg;

        @SerializedName("process")
        public boolean process;
    }

    /**
     * Declares serialVersionUID as 1, so the stream class identity stays fixed instead of being
     * computed from the class shape.
     */
    public static class Video implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 1;
        @SerializedName(value = "iconUrl")
        public String iconUrl;
        @SerializedName(value = "index")
        public int index;
        @SerializedName(value = "url")
        public String url;
    }
}
