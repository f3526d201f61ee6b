/*
 * Binds a cell row: its title and its value are each styled with the cell's style map, and each
 * line is hidden when its own text is empty.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.cell;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.model.cell.ModelCellType;

/** Shows a cell: its name over its value. */
public class CellItemMapper extends TextItemMapper<ModelCellType> {

    @Override
    protected void bind(Holder holder, ModelCellType item) {
        show(holder.title, item.title, item.styleMap);
        show(holder.text, item.value, item.styleMap);
    }
}
