/*
 * Describes one product card parsed from JSON: picture, sku id, styled title, price and tag texts,
 * a buy button, an optional video and a title image. Most display text arrives as StyleText
 * objects, while the nested Video and Image classes carry the media parts.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes such as added fields; the nested classes pin theirs too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields without an annotation are matched to the JSON key of the same name.
     */
    public String picUrl;
    public int skuId;
    public boolean subscription;
    @SerializedName("tags")
    public List<StyleText> tags;
    @SerializedName("sellingPoints")
    public List<StyleText> mSellingPointsList;
    public ArrayList<StyleText> limitTags;
    @SerializedName("skuBarCode")
    public String skuBarCode;
    @SerializedName("video")
    public Video video;
    public static class Video implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 1L;

        @SerializedName("url")
        public String url;

        @SerializedName("iconUrl")
        public String iconUrl;

        @SerializedName("index")
        public int index;
    }

    @SerializedName("titleTag")
    public Image titleTag;

    public static class Image implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 1L;

        @SerializedName("url")
        public String url;

        @SerializedName("height")
        public int height;

        @SerializedName("width")
        public int width;
    }

    public StyleText limitTag;

    public StyleText skuTitle;
    public StyleText skuSubTitle;

    public StyleText sellPrice;
    public StyleText dashPrice;

    public StyleText sellUnit;

    /**
     * Null when the input has no sellButton, so callers check it before reading enable or status.
     */
    public StyleButton sellButton;

  /**
   * buyStep and buyUnit arrive as strings, so any arithmetic on them needs parsing first.
   */
  @SerializedName("buyStep")
  public String buyStep;

    public String soldOutUrl;

    @SerializedName("buyUnit")
    public String buyUnit;

    /**
     * 标记该商品是否被用户订阅（降价通知功能)，true表示已订阅
     */

    public boolean subStatus;

    /**
     * 标记该商品是否是散件（true表示是散件，false表示非散件)
     */

    @SerializedName("loose")
    public boolean loose;

}
