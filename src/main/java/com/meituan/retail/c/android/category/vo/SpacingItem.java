package com.meituan.retail.c.android.category.vo;

/**
 * A blank row between the parts of a goods list.
 */
public class SpacingItem {
}
