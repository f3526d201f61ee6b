/*
 * Binds the end-of-content row: the title line is hidden and the text line shows a fixed string
 * resource, so every bottom item looks the same.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.bottom;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;

/** Shows that the content ends here. */
public class BottomItemMapper extends TextItemMapper<BottomItem> {

    @Override
    protected void bind(Holder holder, BottomItem item) {
        show(holder.title, null);
        show(holder.text, holder.itemView.getContext().getString(R.string.goods_detail_new_bottom));
    }
}
