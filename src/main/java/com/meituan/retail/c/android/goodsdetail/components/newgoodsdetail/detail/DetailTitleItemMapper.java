/*
 * Binds the detail title row with a fixed string resource, since the item carries no data.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;

/** Shows the title of the goods' detail. */
public class DetailTitleItemMapper extends TextItemMapper<DetailTitleItem> {

    @Override
    protected void bind(Holder holder, DetailTitleItem item) {
        show(holder.title, holder.itemView.getContext().getString(R.string.goods_detail_new_details));
        // Null goes to the body, because this row has a title only.
        show(holder.text, null);
    }
}
