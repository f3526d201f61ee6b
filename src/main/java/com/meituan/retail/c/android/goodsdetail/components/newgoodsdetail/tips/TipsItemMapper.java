/*
 * Binds the limits tip row: null for the title, and the tip styled by the item's style map as the
 * body.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.tips;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;

/** Shows a tip about the goods' limits. */
public class TipsItemMapper extends TextItemMapper<TipsItem> {

    @Override
    protected void bind(Holder holder, TipsItem item) {
        show(holder.title, null);
        show(holder.text, item.tips, item.styleMap);
    }
}
