package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.header;

/** The top of the content when the goods has no picture: the room under the title bar. */
public class HeaderItem {
}
