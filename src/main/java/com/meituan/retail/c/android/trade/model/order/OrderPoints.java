/*
 * Adds no members of its own: it is a CouponPackage type used as the value type of OnlinePreview's
 * switches map.
 */
package com.meituan.retail.c.android.trade.model.order;

import com.meituan.robust.ChangeQuickRedirect;

public class OrderPoints extends CouponPackage {
    public static ChangeQuickRedirect changeQuickRedirect;
}
