/*
 * Binds the price-tags row: the title line is always hidden, and the text line shows the tag texts
 * joined by two spaces, hidden when none of them has text.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.mapper;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.model.PromotionInfoItem;

/** Shows the goods' price tags on one line. */
public class PromotionInfoItemMapper extends TextItemMapper<PromotionInfoItem> {

    @Override
    protected void bind(Holder holder, PromotionInfoItem item) {
        show(holder.title, null);
        show(holder.text, join(item.tags));
    }
}
