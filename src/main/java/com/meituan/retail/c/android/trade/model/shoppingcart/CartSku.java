package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.meituan.retail.c.android.trade.model.style.LinkStyle;

import java.io.Serializable;

/**
 * One line of the cart as the cart page shows it: the goods, its store, count and price (cents),
 * whether it is chosen for checkout and can be bought, and how its row is drawn (entryType of its
 * group, typeStyle, needLine).
 */
public class CartSku implements Serializable {
    public long skuId;
    public long poiId;
    public String name;
    public String picture;
    public long price;
    public int quantity;
    public int stock;
    public boolean selected = true;
    /** 1 when the goods can be bought; an invalid line (sold out, off sale) has another status. */
    public int status = 1;
    public int entryType;
    public int typeStyle;
    public boolean needLine = true;
    /** Set on a line that is a present of its group. */
    public LinkStyle gift;
    public LinkStyle processingServiceInfo;
    public ItemStyle itemStyle;

    /** The labels a line carries: a price cut and a picture label (e.g. next-day delivery). */
    public static class ItemStyle implements Serializable {
        public LinkStyle depreciateLabel;
        public LinkStyle picLabel;
    }
}
