package com.meituan.retail.c.android.model.goods;

import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;

/**
 * A goods item as the spec selection and the detail pages hand it on: its sku, the quantity
 * shown, its subscribe status (0 none, 1 subscribed, other values unsubscribed) and its process
 * service choices.
 */
public class Goods {
    public long skuId;
    public String quantity;
    public int subscribeStatus;
    public SkuSpecChoices processService;
}
