package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.bottom;

/** The end of the content. */
public class BottomItem {
}
