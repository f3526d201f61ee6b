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

    /** The spec line of the chosen goods: its quantity, then its service choice when it has one, e.g. "x2 slice". */
    public String getSpecAreaText() {
        String text = "x" + (quantity == null ? "" : quantity);
        return processService == null || processService.attrValue == null ? text : text + " " + processService.attrValue;
    }
}
