/*
 * One tab of the food-market section, decoded from the cmarketTab array: a tab id, its goods as
 * FoodMarketGoodsItem, and a styled name and title texts. itemList has no initializer and is null
 * when absent.
 */
package com.meituan.retail.c.android.newhome.model.foodmarket;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * 零售菜市数据的tab标题
 */
public class FoodMarketTabInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    // tab id
    @SerializedName("tabId")
    public long tabId = 0;

    //商品列表
    @SerializedName("itemList")
    public FoodMarketGoodsItem[] itemList;

    @SerializedName("tabName")
    public StyleText tabName = new StyleText("", "");
    @SerializedName("viewTitle")
    public String viewTitle = "";
    @SerializedName("titleDesc")
    public String titleDesc = "";  //标题文案描述

}
