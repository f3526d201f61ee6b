/*
 * Binds the buying notice row: null for the title, and the notice styled by the item's style map
 * as the body.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.mapper;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.NoticeItem;

/** Shows the notice about buying the goods. */
public class NoticeItemMapper extends TextItemMapper<NoticeItem> {

    @Override
    protected void bind(Holder holder, NoticeItem item) {
        show(holder.title, null);
        show(holder.text, item.notice, item.styleMap);
    }
}
