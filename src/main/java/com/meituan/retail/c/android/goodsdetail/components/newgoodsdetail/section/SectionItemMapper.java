/*
 * Binds a module header row from a ModelItemType: its title styled by its own style map, with null
 * for the body because a header has no text.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.section;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.model.section.ModelItemType;

/** Shows a module's title line. */
public class SectionItemMapper extends TextItemMapper<ModelItemType> {

    @Override
    protected void bind(Holder holder, ModelItemType item) {
        show(holder.title, item.moduleTitle, item.styleMap);
        show(holder.text, null);
    }
}
