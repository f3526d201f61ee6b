/*
 * Plain holder of a discount breakdown as OrderPrice entries plus a total discount stored as a
 * long; nothing links the two or checks them.
 */
package com.meituan.retail.c.android.trade.bean.shoppingcart;

import com.meituan.retail.c.android.trade.bean.order.OrderPrice;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class DiscountInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public List<OrderPrice> discountDetails;
    public long totalDiscount;
}
