package com.meituan.retail.c.android.newhome.components.shippingaddress;

/** The row under the user's addresses that shows the rest of them or folds them again. */
public class ExpandItem {
}
