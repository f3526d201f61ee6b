/*
 * Gson model for the retail food-market module. A string-keyed styleMap passes backend styles
 * through, alongside title and scene images, a night flag, a date text, an array of
 * FoodMarketTabInfo tabs that each hold goods, and MarketShare data. No field has an initializer,
 * so any key missing from the response leaves that field null, or false for night.
 */
package com.meituan.retail.c.android.newhome.model.foodmarket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.Map;

/**
 * 零售菜市数据
 */
public class FoodMarketData implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    //使用 String->Style 的方式透传后端样式
    @SerializedName("styleMap")
    public Map<String, Style> styleMap;

    @SerializedName("styleId")
    public String styleId;

    @SerializedName("liteTitle")
    public GoodsItem.Image liteTitle;

    @SerializedName("sceneTitle")
    public GoodsItem.Image sceneTitle;

    @SerializedName("sceneDesc")
    public StyleText sceneDesc;

    @SerializedName("scenePic")
    public GoodsItem.Image scenePic;

    @SerializedName("night")
    public boolean night;

    @SerializedName("mmdd")
    public StyleText date;

    //Tab列表
    @SerializedName("cmarketTab")
    public FoodMarketTabInfo[] tabs;

    //分享相关信息
    @SerializedName("marketShare")
    @Expose
    public MarketShare marketShare;

}
