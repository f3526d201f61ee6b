package com.meituan.retail.c.android.category.vo;

/**
 * Marks the value objects that an add-on goods list holds as its rows.
 */
public interface ListItem {
}
