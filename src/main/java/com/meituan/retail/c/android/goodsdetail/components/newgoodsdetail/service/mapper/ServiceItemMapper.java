/*
 * Binds the processing service row: a fixed string resource as the title and the service name as
 * the body. The name is a plain String, so no style map is passed.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.mapper;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model.ServiceItem;

/** Shows the goods' processing service under its label. */
public class ServiceItemMapper extends TextItemMapper<ServiceItem> {

    @Override
    protected void bind(Holder holder, ServiceItem item) {
        show(holder.title, holder.itemView.getContext().getString(R.string.goods_detail_new_service));
        show(holder.text, item.serviceName);
    }
}
