/*
 * Holds a goods detail response as Gson binds it, with fields such as skuId, specInfo, deliveryVO
 * and propagandaVO keyed by @SerializedName. It has no methods or constructor of its own, so every
 * field keeps its Java default when its key is absent. Its nested ImageService, VideoInfo,
 * PicTextDesc and GroupPurchase are separate types from GoodsDetail's classes of the same names,
 * so a value of one cannot be assigned to the other without copying.
 */
package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.ClickText;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 *  商品详情信息
 */

public class NewGoodsDetail {
    /**
     * Gson leaves this out of binding because it is static; each nested class declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A long here, as is poiId, while GoodsDetail binds poiId as an int.
     */
    @SerializedName("skuId")
    public long skuId; //skuId

    @SerializedName("skuTitle")
    public StyleText skuTitle;//商品title

    @SerializedName("skuSubTitle")
    public StyleText skuSubTitle; //子标题

    @SerializedName("globalImg")
    public ImageService fImg;//全局图片

    @SerializedName("sellPrice")
    public StyleText sellPrice; // 销售价价格

    @SerializedName("dashPrice")
    public StyleText dashPrice; //划线价

    @SerializedName("sellUnit")
    public StyleText sellUnit; //商品销售的单位

    @SerializedName("titleTags")
    public ArrayList<StyleTag> titleTags;//商品标题的Tag标签

    @SerializedName("v2Tags")
    public ArrayList<StyleTag> v2Tags; //新的规格旁边的格式化后的标签样子

    @SerializedName("sales")
    public StyleText sales; //月售量

    @SerializedName("specLimitText")
    public ClickText specLimitText; //限购规则

    /**
     * A ClickText here, whereas GoodsDetail binds the same looseText key as a StyleText, so the
     * two models expect different JSON shapes for it.
     */
    @SerializedName("looseText")
    public ClickText looseText;

    @SerializedName("tipBar")
    public StyleText tipBar; //起送时间,送达文案

    @SerializedName("delivery")
    public DeliveryInfo deliveryVO;//起送时间的信息

    @SerializedName("picUrls")
    public ArrayList<String> picUrls;

    /**
     * Kept as a String, as in GoodsDetail, so any numeric use needs parsing by the reader.
     */
    @SerializedName("minNum")
    public String minNum;

    /**
     * Bound from the skuInfo key even though the field is named specInfo, because Gson reads by
     * the JSON key and not by the field name.
     */
    @SerializedName("skuInfo")
    public SkuInfo specInfo; //规格

    @SerializedName("buyUnit")
    public String buyUnit; //售卖单位

    @SerializedName("buyStep")
    public String buyStep; //购买步长

    @SerializedName("description")
    public List<PicTextDesc> picTextDescList;

    @SerializedName("process")
    public boolean process; //是否展示加工服务

    @SerializedName("serviceName")
    public String processServiceName; //服务标签的名字

    /**
     * Bound from the features key.
     */
    @SerializedName("features")
    public SkuFeatures skuFeaturesVO; //商品属性

    @SerializedName("video")
    public VideoInfo video;//商品视频

    @SerializedName("specialTopic")
    public List<SpecialTopic> specialTopicList;

    @SerializedName("strategy")
    public String strategy; //补货策略

    @SerializedName("subStatus")
    public boolean subscribed; //标记状态，用来记录已经订阅的

    @SerializedName("subscription")
    public boolean subscriptionEnabled; //商品是否可以订阅

    @SerializedName("loose")
    public boolean loose; //是否称重

    @SerializedName("poiId")
    public long poiId;

    @SerializedName("selectedSkuSpecList")
    public List<SkuSpecChoices> selectedSkuSpecList; //用户已经选择的属性

    @SerializedName("sellButton")
    public StyleButton sellButton; //销售按钮

    @SerializedName("similar")
    public boolean similar; //是否可选看相似

    /**
     * Filled from the tipText key.
     */
    @SerializedName("tipText")
    public StyleText noticeContent;// 提示文案

    /**
     * A list of GroupTag here, not the StyleGroupText list that GoodsDetail uses for the same key.
     */
    @SerializedName("groupTagTextList")
    public List<GroupTag> groupTagTextList; //拼团标签

    @SerializedName("groupPurchaseText")
    public GroupPurchase groupPurchaseText; //多人拼券的信息

    /**
     * CountdownDetail here, and CountdownInfo in GoodsDetail, for the same countdownVO key.
     */
    @SerializedName("countdownVO")
    public CountdownDetail countdownVO; //限时抢购字段

    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    @SerializedName("propagandaVO")
    public Propaganda propagandaVO;


    /**
     * Image type for fImg and GroupPurchase.iconUrl. It is the only nested class in this model
     * that implements Serializable.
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
     * Element type of picTextDescList. Unlike GoodsDetail.PicTextDesc, it declares no
     * TYPE_PROPAGANDA constant.
     */
    public static class PicTextDesc {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("type")
        public int type;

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
     * Type of groupPurchaseText. It has the same keys as GoodsDetail.GroupPurchase, but its
     * iconUrl uses this class's ImageService.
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
}
