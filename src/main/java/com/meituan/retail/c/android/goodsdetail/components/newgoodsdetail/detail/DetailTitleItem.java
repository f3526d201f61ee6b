package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail;

/** The title over the goods' detail pictures and texts: where the detail tab starts. */
public class DetailTitleItem {
}
