/*
 * Binds one goods of a package into the compact strip layout: its picture loaded from picUrl and
 * its count. SingleSkuItem extends it and reuses this binding inside its own layout.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;

/** One goods of a package of several: its picture with its count, in the package's strip. */
public class SkuItem implements AddressItem {
    protected final OrderSku sku;

    public SkuItem(OrderSku sku) {
        this.sku = sku;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_sku_simple;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        // Reads sku_pic and sku_count from the holder whatever layout a subclass returns. A count
        // of 3 shows as ×3.
        ImageLoader.load((ImageView) holder.getView(R.id.sku_pic), sku.picUrl);
        ((TextView) holder.getView(R.id.sku_count)).setText("×" + sku.count);
    }
}
