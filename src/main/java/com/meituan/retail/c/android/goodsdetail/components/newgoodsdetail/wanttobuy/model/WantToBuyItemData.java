/*
 * Holds one item of the guess-you-want-to-buy module: the GoodsItem fields plus its position,
 * module title, strategy, poi id, origin sku id and a map of styles keyed by string.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.Map;

public class WantToBuyItemData extends GoodsItem {
    /**
     * 下标
     */
    public int index;
    /**
     * 猜你想购模块标题
     */
    public StyleText moduleTitle;
    /**
     * 策略
     */
    public String strategy;
    /**
     * poi
     */
    public long poiId;
    /**
     * 商品sku id
     */
    public long originSkuId;
    public Map<String, Style> styleMap;
}
