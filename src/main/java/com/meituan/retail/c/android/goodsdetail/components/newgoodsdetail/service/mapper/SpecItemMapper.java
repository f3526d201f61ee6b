/*
 * Binds the spec row: a fixed label from resources as the title and the item's ready-made spec
 * line as the body. The line is passed as plain text with no style map.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.mapper;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.SpecItem;

/** Shows the goods' spec under its label. */
public class SpecItemMapper extends TextItemMapper<SpecItem> {

    @Override
    protected void bind(Holder holder, SpecItem item) {
        show(holder.title, holder.itemView.getContext().getString(R.string.goods_detail_new_spec));
        show(holder.text, item.specText);
    }
}
