package com.meituan.retail.c.android.category.addon;

/**
 * The row that says a goods list found nothing.
 */
public class NoResultItem {
}
