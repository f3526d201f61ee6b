/*
 * Holds one product record parsed from JSON by Gson through the SerializedName keys, with most
 * display text carried as StyleText and the action buttons as StyleButton. It implements
 * Serializable, so a whole item, nested Image and Video included, can be written as one object.
 * The methods read only the item's own fields: getPicUrl picks which image address to show, while
 * the sell-type string and the selling checks each walk buttonList and compare each button's
 * status code with the constants StyleButton declares. The nested types hold the globalImg,
 * titleTag and video payloads.
 */
package com.meituan.retail.c.android.model.goods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsItem implements Serializable {

    /**
     * Written into the Java serialization stream, so changing it makes instances serialized before
     * the change fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 2L;
    /**
     * Read by the guard at the top of each method: when PatchProxy.isSupport accepts the call, the
     * value from PatchProxy.accessDispatch is returned and the method body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("sellingPoints")
    public List<StyleText> mSellingPointsList;
    public boolean subscription;
    @SerializedName("tabId")
    public int tabId;
    @SerializedName("sales")
    public StyleText sales;
    @SerializedName("supplier")
    public StyleText supplier;
    @SerializedName("saleTag")
    public StyleText saleTag;
    @SerializedName("moduleTag")
    public StyleText moduleTag;
    @SerializedName("tags")
    public List<StyleText> tags;
    @SerializedName("boardChosenReasons")
    public List<StyleText> boardChosenReasons;
    @SerializedName("choiceEnable")
    public boolean choiceEnable;
    @SerializedName("preSellStartDate")
    public StyleText preSellStartDate;
    /**
     * Fields without SerializedName, such as picUrl, skuId, sellPrice or sellButton, are bound by
     * Gson to the JSON key equal to the Java field name, so renaming one of them changes the key
     * it reads.
     */
    public String picUrl;
    @SerializedName("gifPicUrl")
    public String gifPicUrl;
    @SerializedName("detailPagePic")
    public String detailPagePic;
    /**
     * Stored under the Java name fImg but read from the JSON key globalImg.
     */
    @SerializedName("globalImg")
    public Image fImg;
    public String soldOutUrl;
    public long skuId;
    @SerializedName("memberPrice")
    public StyleText memberPrice;
    @SerializedName("specPrice")
    public StyleText specPrice;
    public StyleText dashPrice;
    public StyleText sellPrice;
    public StyleText sellUnit;
    @SerializedName("buyUnit")
    public String buyUnit;
    public StyleButton sellButton;
    @SerializedName("dailySales")
    public int dailySales;
    public StyleText skuTitle;
    public StyleText skuSubTitle;
    public StyleText limitTag;
    public ArrayList<StyleText> limitTags;
    @SerializedName("titleTag")
    public Image titleTag;
    @SerializedName("buttonList")
    public List<StyleButton> buttonList;
    public boolean subStatus;
    @SerializedName("preSellDeliveryDate")
    public StyleText preSellDeliveryDate;
    @SerializedName("process")
    public boolean process;
    @SerializedName("loose")
    public boolean loose;
    @SerializedName("score")
    public String score;
    @SerializedName("skuBarCode")
    public String skuBarCode;
    @SerializedName("recReason")
    public RecReasonVO recReason;
    @SerializedName("relateReasonVO")
    public RelateReasonVO relateReasonVO;
    @SerializedName("buyStep")
    public String buyStep;
    @SerializedName("selectedSkuSpecList")
    public List<SkuSpecChoices> selectedSkuSpecList;
    /**
     * Declared as List<Object>, so Gson fills this list and v2Tags with its generic forms (maps,
     * lists, strings, doubles, booleans) rather than typed objects, and readers must cast.
     */
    @SerializedName("titleTags")
    public List<Object> titleTags;
    @SerializedName("video")
    public Video video;
    @SerializedName("v2Tags")
    public List<Object> v2Tags;

    public String getPicUrl() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bb19c316f0a0c124a2a24468ddd7f685", 4611686018427387904L)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bb19c316f0a0c124a2a24468ddd7f685");
        }
        // TextUtils.isEmpty treats both null and an empty string as missing, so either falls back
        // to picUrl, which may itself be null; a non-empty gifPicUrl always wins over picUrl.
        return TextUtils.isEmpty(gifPicUrl) ? picUrl : gifPicUrl;
    }

    /**
     * Joins the type names of all buttons with "|".
     */
    public String getGoodsItemSellType() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fab27b690648df4bacf4bad2f8d9a718", 4611686018427387904L)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fab27b690648df4bacf4bad2f8d9a718");
        }
        // An empty button list yields an empty string, never null.
        if (CollectionUtils.isEmpty(this.buttonList)) {
            return "";
        }
        StringBuilder buttonTypeStr = new StringBuilder();
        for (int i = 0; i < this.buttonList.size(); i++) {
            buttonTypeStr.append(getButtonType(this.buttonList.get(i)));
            // The separator goes only between entries, so buttons with statuses 1, 3 and 6 give
            // onSale|soldOut|findSimilar; a null button or an unmapped status still takes a slot
            // with an empty label, so statuses 1 and 7 give onSale| with a trailing separator.
            if (i != this.buttonList.size() - 1) {
                buttonTypeStr.append("|");
            }
        }
        return buttonTypeStr.toString();
    }

    /**
     * Maps a button's status code to its label in the sell-type string; a null button and any
     * status other than 1, 2, 3, 4 and 6 give an empty string, so status 7 (STATUS_PRE_SELL) gets
     * no label here.
     */
    private String getButtonType(StyleButton button) {
        if (PatchProxy.isSupport(new Object[]{button}, this, changeQuickRedirect, false, "2de8fa47010f4cbc56f6a0c09632cacd", 4611686018427387904L)) {
            return (String) PatchProxy.accessDispatch(new Object[]{button}, this, changeQuickRedirect, false, "2de8fa47010f4cbc56f6a0c09632cacd");
        }
        if (button == null) {
            return "";
        }
        String buttonType;
        switch (button.status) {
            case StyleButton.STATUS_GOODS_SELLING:
                buttonType = "onSale";
                break;
            case StyleButton.STATUS_GOODS_SELL_IN_FUTURE:
                buttonType = "preSell";
                break;
            case StyleButton.STATUS_GOODS_SOLD_OUT:
                buttonType = "soldOut";
                break;
            case StyleButton.STATUS_REMIND:
                buttonType = "soldOutRemind";
                break;
            case StyleButton.STATUS_SIMILAR:
                buttonType = "findSimilar";
                break;
            default:
                buttonType = "";
                break;
        }
        return buttonType;
    }

    /**
     * Returns true as soon as any non-null button has status 1; null entries are skipped, and an
     * empty list or a list with no such button gives false.
     */
    public boolean isGoodsSelling() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7e6dd111587e196ef97f4d30bfea8c8e", 4611686018427387904L)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7e6dd111587e196ef97f4d30bfea8c8e");
        }
        if (CollectionUtils.isEmpty(this.buttonList)) {
            return false;
        }
        for (StyleButton button : buttonList) {
            if (button != null && button.status == StyleButton.STATUS_GOODS_SELLING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same walk as isGoodsSelling, but it matches status 7 (STATUS_PRE_SELL), not status 2, which
     * getButtonType labels preSell.
     */
    public boolean isGoodsPreSelling() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e3512f06f60e2cc59cf363016ac12cdf", 4611686018427387904L)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e3512f06f60e2cc59cf363016ac12cdf");
        }
        if (CollectionUtils.isEmpty(this.buttonList)) {
            return false;
        }
        for (StyleButton button : buttonList) {
            if (button != null && button.status == StyleButton.STATUS_PRE_SELL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Image payload for the globalImg and titleTag keys; width and height stay 0 when the JSON
     * omits them.
     */
    public static class Image implements Serializable {
        public static final long serialVersionUID = 1L;
        public static ChangeQuickRedirect changeQuickRedirect;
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
     * Video payload for the video key; index stays 0 and the URLs stay null when the JSON omits
     * them.
     */
    public static class Video implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final long serialVersionUID = 1L;
        @SerializedName("index")
        public int index;
        @SerializedName("url")
        public String url;
        @SerializedName("iconUrl")
        public String iconUrl;
    }
}
