package com.meituan.retail.c.android.ui.footer;

/** The footer row that ends a goods list once all of it is in. */
public class LoadingFooterItem extends EmptyFooterItem {
}
