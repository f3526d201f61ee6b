package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model;

/** The goods' spec, weight and unit as one line. */
public class SpecItem {
    public String specText;
}
