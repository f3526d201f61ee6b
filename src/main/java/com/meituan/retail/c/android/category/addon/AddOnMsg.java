package com.meituan.retail.c.android.category.addon;

import com.meituan.retail.c.android.category.model.PromotionAddonItem;

/**
 * The add-on page's message: how far the cart is from the offer, its link, and its gifts.
 */
public class AddOnMsg {

    public String desc;
    public PromotionAddonItem.ClickUrl clickUrl;
    public String giftAccessDesc;
    public PromotionAddonItem.GiftItemsInfo[] giftItemsInfo;
}
