/*
 * Binds the delivery row: the arrival time as the title and the delivery terms as the body. Both
 * are styled with the item's single style map.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.mapper;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.DeliveryItem;

/** Shows when the goods arrives over the delivery terms. */
public class DeliveryItemMapper extends TextItemMapper<DeliveryItem> {

    @Override
    protected void bind(Holder holder, DeliveryItem item) {
        show(holder.title, item.deliveryTime, item.styleMap);
        show(holder.text, item.deliveryTerms, item.styleMap);
    }
}
