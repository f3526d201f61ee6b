/*
 * Binds the tags row: no title line, and the tag texts joined by two spaces, with the line hidden
 * when every tag text is empty.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.mapper;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.model.TagInfoItem;

/** Shows the goods' tags on one line. */
public class TagInfoItemMapper extends TextItemMapper<TagInfoItem> {

    @Override
    protected void bind(Holder holder, TagInfoItem item) {
        show(holder.title, null);
        show(holder.text, join(item.tags));
    }
}
