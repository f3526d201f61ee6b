/*
 * Holds one goods detail response as Gson binds it: each field takes the JSON value under its
 * @SerializedName key, and the nested static classes take the nested objects and list elements.
 * The methods turn the bound fields into display text. getSpecAreaText picks the offline or online
 * variant by isOffLine, and the online variant puts the joined selected spec values in front
 * unless the goods is loose. Every method first asks PatchProxy.isSupport with
 * changeQuickRedirect; when it reports support, the method returns what PatchProxy.accessDispatch
 * returns instead of running its own body.
 */
package com.meituan.retail.c.android.model.goods;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.ClickText;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.model.style.StyleGroupText;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsDetail {
    /**
     * Gson skips this field because it is static. Every PatchProxy check in this class passes it,
     * and each nested class declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("isOffLine")
    public boolean isOffLine;  //商品是否断货

    /**
     * Outside the patch branch the constructor only sets isOffLine to false. Gson builds objects
     * through a no-argument constructor when one exists, so a response without the isOffLine key
     * leaves it false and getSpecAreaText takes the online branch.
     */
    public GoodsDetail(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "f9fa0a2a943933e712415ca9c83d13dc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "f9fa0a2a943933e712415ca9c83d13dc", new Class[0], Void.TYPE);
        } else {
            isOffLine = false;
        }
    }

    @SerializedName("sellPrice")
    public StyleText sellPrice; // 销售价价格

    @SerializedName("sellUnit")
    public StyleText sellUnit; //商品销售的单位

    @SerializedName("dashPrice")
    public StyleText dashPrice; //划线价

    @SerializedName("tipBar")
    public StyleText tipBar; //红条

    @SerializedName("skuSubTitle")
    public StyleText skuSubTitle; //子标题

    @SerializedName("picUrls")
    public ArrayList<String> picUrls;

    @SerializedName("orderMax")
    public int orderMax; //挂单量

    /**
     * Only the offline spec text reads this, where it follows " x". The online text uses minNum in
     * the same place.
     */
    @SerializedName("orderNum")
    //格式：spec x orderNum，不能与minNum混淆
    public String orderNum;

    /**
     * This is the online counterpart of orderNum, and the online spec text puts it straight before
     * buyUnit, so "1" and "bag" give "1bag".
     */
    @SerializedName("minNum")
    public String minNum;

    @SerializedName("sellButton")
    public StyleButton sellButton; //销售按钮

    @SerializedName("buyNowButton")
    public StyleButton buyNowButton; // 立即购买按钮

    @SerializedName("spec")
    public String spec; //规格

    /**
     * When loose is true, the offline spec text is this value alone, and spec, orderNum and
     * buyUnit are ignored.
     */
    @SerializedName("weight")
    public String weight; //重量

    @SerializedName("buyStep")
    public String buyStep; //购买步长

    /**
     * Both spec text variants append this with no space after the count.
     */
    @SerializedName("buyUnit")
    public String buyUnit; //售卖单位

//描述图片

    @SerializedName("description")
    public List<PicTextDesc> picTextDescList;

//产品参数

    @SerializedName("propertyMap")
    public List<PropertyEntry> textDetailList;


    @SerializedName("bookText")
    public StyleText bookText; //提示语

    /**
     * Picks the spec text layout. For loose goods the offline text is the weight alone, and the
     * online text drops the selected spec values and the " x" separator.
     */
    @SerializedName("loose")
    public boolean loose; //是否称重

    @SerializedName("process")
    public boolean process; //是否展示加工服务条

    /**
     * Added after one space at the end of the online spec text, and only when it is non-empty; the
     * offline text never shows it.
     */
    @SerializedName("serviceName")
    public String processServiceName; //服务标签的名字

    @SerializedName("strategy")
    public String strategy; //补货策略

    @SerializedName("subscription")
    public boolean subscriptionEnabled; //商品是否可以订阅

    @SerializedName("subStatus")
    public boolean subscribed; //标记状态，用来记录已经订阅的

    @SerializedName("specialTopic")
    public List<SpecialTopic> specialTopicList;

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    @SerializedName("downPriceTags")
    public ArrayList<StyleText> afterPriceTags; // 新价格标签

    @SerializedName("productTags")
    public ArrayList<StyleText> productTags; //商品标签

    @SerializedName("titleTag")
    public ImageService titleTag; //商品标题旁边的小图标

    @SerializedName("v2Tags")
    public ArrayList<StyleTag> v2Tags; //新的规格旁边的格式化后的标签样子

    @SerializedName("globalImg")
    public ImageService fImg;//全局图片样式,最右边的图片

    @SerializedName("sellPoints")
    public ArrayList<SellPoint> sellPoints;

    @SerializedName("groupPurchaseText")
    public GroupPurchase groupPurchaseText; //多人拼券的信息

    @SerializedName("groupTagTextList")
    public ArrayList<StyleGroupText> groupTagTextList; //拼团标签

    @SerializedName("choiceEnable")
    public boolean choiceEnable; //是否启用规格选择区

    /**
     * Source of the values joined into the online spec text. Null entries and entries with an
     * empty attrValue add nothing.
     */
    @SerializedName("selectedSkuSpecList")
    public List<SkuSpecChoices> selectedSkuSpecList; //用户已经选择的属性

    @SerializedName("similar")
    public boolean similar; //是否可选看相似

    @SerializedName("specLimitText")
    public ClickText specLimitText; //限购

    @SerializedName("poiId")
    public int poiId;

    @SerializedName("looseText")
    public StyleText looseText; //散称员工码

    @SerializedName("skuTitle")
    public StyleText skuTitle;//商品title

    @SerializedName("beforeTitleTags")
    public ArrayList<StyleText> beforeTitleTags;//标题前的标签

    @SerializedName("limitTag")
    public StyleText limitTag; //限购标签

    @SerializedName("stockTightTag")
    public StyleText stockTightTag; //快抢完了标签

    @SerializedName("serviceDeclarationPicUrl")
    public ImageService imageService; //服务申报图片

    @SerializedName("video")
    public VideoInfo video;//商品视频

    @SerializedName("countdownVO")
    public CountdownInfo countdownVO;//限时抢购字段

    @SerializedName("deliverySlogans")
    public ArrayList<DeliverySlogan> deliverySlogans;//品质，时效，天气超值，服务spu标签

    @SerializedName("deliveryText1")
    public StyleText deliveryText1;//送达时间标语

    @SerializedName("deliveryText2")
    public StyleText deliveryText2;//展示起送时间，距离等信息

    @SerializedName("prepareMealTimeDesc")
    @Nullable
    public StyleText prepareMealTimeDesc;//中餐备餐时间描述

    @SerializedName("dineTipImage")
    public ImageService dineTipImage;//堂食提示图片

    /** The goods' type, which the older detail page's share report carries. */
    @SerializedName("type")
    public int type;

    /**
     * 服务申报图片是否存在
     */
    public boolean isImageServiceExist() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1c9839ce647535afccb929d3d1fe8b82", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1c9839ce647535afccb929d3d1fe8b82", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // TextUtils.isEmpty counts a null url as empty, so a missing image object and an image
        // without a URL both give false.
        if (imageService == null || TextUtils.isEmpty(imageService.url)) {
            return false;
        }
        return true;
    }


    @NonNull
    public String getSpecAreaText() {
        // Chooses by isOffLine alone; the loose flag is checked only inside each variant.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c9461bcf9f0cb179505f60e2f2077ec0", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c9461bcf9f0cb179505f60e2f2077ec0", new Class[0], String.class) : isOffLine ? getOffLineGoodsSpecAreaText() : getOnLineGoodsSpecAreaText();
    }

    @NonNull
    private String getOffLineGoodsSpecAreaText() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d8ab8250e7f3ce886f0f6fd25dbc94db", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d8ab8250e7f3ce886f0f6fd25dbc94db", new Class[0], String.class);
        }
        // For non-loose goods the pieces are joined as spec, " x", orderNum and buyUnit with no
        // other spacing, so spec "500g", orderNum "2" and buyUnit "bag" give "500g x2bag". With
        // all three as empty strings the result is " x".
        return loose ? StringUtils.emptyIfNull(weight) : StringUtils.emptyIfNull(spec) + " x" + StringUtils.emptyIfNull(orderNum) + StringUtils.emptyIfNull(buyUnit);
    }

    @NonNull
    private String getOnLineGoodsSpecAreaText() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9fa370109a190906266a9abd56242a7f", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9fa370109a190906266a9abd56242a7f", new Class[0], String.class);
        }
        // Starts from the count plus the unit, so minNum "1" and buyUnit "bag" give "1bag"; loose
        // goods keep only this part.
        String specText = StringUtils.emptyIfNull(minNum) + StringUtils.emptyIfNull(buyUnit);
        String serviceText = StringUtils.emptyIfNull(processServiceName);
        if (!loose) {
            // Non-loose goods get the selected spec values in front, so selected values Red and
            // Large turn "1bag" into "Red Large x1bag". With nothing selected, the text starts
            // with " x".
            specText = getSelectedSpecs() + " x" + specText;
        }
        // A non-empty service name follows after one space, so with service "Cut" the example
        // becomes "Red Large x1bag Cut".
        return !serviceText.isEmpty() ? specText + " " + serviceText : specText;
    }

    @NonNull
    private String getSelectedSpecs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fe6165cbbcea6d6b4bd29d2312751299", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fe6165cbbcea6d6b4bd29d2312751299", new Class[0], String.class);
        }
        List nonNullList = CollectionUtils.nonNullList(selectedSkuSpecList);
        StringBuilder sb = new StringBuilder();
        // first stays true until the first value is appended, so a separator goes only between values
        // and never in front of the first one.
        boolean first = true;
        for (SkuSpecChoices skuSpecChoices : (List<SkuSpecChoices>) nonNullList) {
            // Skipped entries leave first unchanged, so values Red, null, empty and Large still
            // give "Red Large" with single spaces.
            if (!(skuSpecChoices == null || TextUtils.isEmpty(skuSpecChoices.attrValue))) {
                if (first) {
                    first = false;
                } else {
                    sb.append(" ");
                }
                sb.append(skuSpecChoices.attrValue);
            }
        }
        return sb.toString();
    }

    public static class KeyValue {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("v")
        public String v;

        @SerializedName("k")
        public String k;
    }

    /**
     * Element type of textDetailList. Although the JSON key is propertyMap, the value is bound as
     * an array of objects, each holding a styled key and value.
     */
    public static class PropertyEntry {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("key")
        public StyleText key;

        @SerializedName("value")
        public StyleText value;
    }

    /**
     * Type of groupPurchaseText; its iconUrl uses the ImageService nested in this class.
     */
    public static class GroupPurchase {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("id")
        public int id;

        @SerializedName("copyWriting")
        public StyleText copyWriting;

        @SerializedName("priceText")
        public StyleText priceText;

        @SerializedName("sellPrice")
        public StyleText sellPrice;

        @SerializedName("unitText")
        public StyleText unitText;

        @SerializedName("iconUrl")
        public ImageService iconUrl;

        @SerializedName("jumpUrl")
        public ClickText jumpUrl;

        @SerializedName("styleId")
        public String styleId;
    }


    /**
     * Element type of picTextDescList.
     */
    public static class PicTextDesc {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("type")
        public int type;

        /**
         * Gson never fills this because it is static. It is a fixed value of -1 that the type read
         * from JSON can be compared with.
         */
        public static final int TYPE_PROPAGANDA = -1;

        @SerializedName("id")
        public String id;

        @SerializedName("url")
        public String url;

        @SerializedName("text")
        public String text;

        @SerializedName("height")
        public int height;

        @SerializedName("width")
        public int width;

    }

    /**
     * Element type of sellPoints. Gson binds x, y and direction as plain ints.
     */
    public static class SellPoint {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("id")
        public int id;

        @SerializedName("x")
        public int x;

        @SerializedName("y")
        public int y;

        @SerializedName("direction")
        public int direction;

        @SerializedName("desc")
        public StyleText desc;
    }

    /**
     * Image type shared by titleTag, fImg, imageService, dineTipImage and GroupPurchase.iconUrl.
     * It is the only nested class here that implements Serializable, so only it can go through
     * Java object serialization.
     */
    public static class ImageService implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        @SerializedName("iretail")
        public String iretail;

        @SerializedName("height")
        public int height;

        @SerializedName("width")
        public int width;

        @SerializedName("styleId")
        public String styleId;

    }

    /**
     * Type of video.
     */
    public static class VideoInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("url")
        public String url;

        @SerializedName("iconUrl")
        public String iconUrl;

        @SerializedName("index")
        public int index;
    }

    /**
     * Element type of deliverySlogans, with plain String text and icon URL rather than StyleText.
     */
    public static class DeliverySlogan {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("text")
        public String text;

        @SerializedName("iconUrl")
        public String iconUrl;

        @SerializedName("styleId")
        public String styleId;
    }


}
