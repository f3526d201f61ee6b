package com.meituan.retail.c.android.model.goods;

import java.util.List;

/**
 * The older goods-detail page's detail module: the goods' properties (key and value rows) and its
 * pictures and texts, in the order the goods gives them.
 */
public class GoodsDetailModule {
    public List<GoodsDetail.PropertyEntry> textDetailList;
    public List<GoodsDetail.PicTextDesc> picTextDescList;
}
