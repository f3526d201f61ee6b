package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail;

import com.meituan.retail.c.android.model.goods.GoodsDetail;

/** One picture or text of the goods' detail. */
public class DetailImageItem {
    public GoodsDetail.PicTextDesc desc;
}
