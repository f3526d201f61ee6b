package com.meituan.retail.c.android.goodsdetail.statistics;

/** The goods-detail tabs as the reports name them, in the title bar's order: goods, detail, recommend. */
public final class GoodsDetailTabTypes {

    public static final String[] TYPES = {"goods", "detail", "recommend"};

    /** The title bar's name for TYPES. */
    public static final String[] types = TYPES;

    /** The new goods-detail page's name for TYPES. */
    public static final String[] TAB_KEYS = TYPES;

    private GoodsDetailTabTypes() {
    }
}
