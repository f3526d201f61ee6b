/*
 * Voucher-shaped data with no fields or methods beyond those of OrderVoucher.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.meituan.robust.ChangeQuickRedirect;

public class OrderPoints extends OrderVoucher {
    public static ChangeQuickRedirect changeQuickRedirect;
}
