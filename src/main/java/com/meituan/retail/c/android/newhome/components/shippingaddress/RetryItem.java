package com.meituan.retail.c.android.newhome.components.shippingaddress;

/** The row shown when the addresses could not be loaded: a tap loads them again. */
public class RetryItem {
}
