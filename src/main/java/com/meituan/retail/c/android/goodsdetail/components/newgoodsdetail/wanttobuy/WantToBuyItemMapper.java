/*
 * Binds the title row of the goods the user may also want, using a fixed string when the item's
 * title text is empty.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model.WantToBuyItemType;
import com.meituan.retail.client.android.utils.Styles;

/** Shows the title of the goods the user may also want. */
public class WantToBuyItemMapper extends TextItemMapper<WantToBuyItemType> {

    @Override
    protected void bind(Holder holder, WantToBuyItemType item) {
        // Empty title text picks the resource string, shown without styles. Otherwise the item's
        // title is shown with its style map.
        if (Styles.getText(item.moduleTitle).isEmpty()) {
            show(holder.title, holder.itemView.getContext().getString(R.string.goods_detail_new_want_to_buy));
        } else {
            show(holder.title, item.moduleTitle, item.styleMap);
        }
        // The row has a title only, so null goes to the body.
        show(holder.text, null);
    }
}
