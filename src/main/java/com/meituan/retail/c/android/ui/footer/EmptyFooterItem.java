package com.meituan.retail.c.android.ui.footer;

/** The blank row that ends a goods list. */
public class EmptyFooterItem {
}
