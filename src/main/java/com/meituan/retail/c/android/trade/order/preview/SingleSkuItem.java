/*
 * Binds the full row of a package's only goods into the detailed layout. The base SkuItem fills
 * the picture and count, and this item then adds the title, promotion label, spec and price.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.widget.TextView;

import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.label.Label;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;
import com.meituan.retail.client.android.utils.StringUtils;

/** The only goods of a package, in full: picture, name, its promotion label, spec, price and count. */
public class SingleSkuItem extends SkuItem {
    /**
     * Promotion label shown beside the title. A null label, or one without a promotionLabel,
     * leaves the label view empty.
     */
    private final Label label;

    public SingleSkuItem(OrderSku sku, Label label) {
        super(sku);
        this.label = label;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_sku;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        ((TextView) holder.getView(R.id.sku_title)).setText(sku.title);
        ((TextView) holder.getView(R.id.sku_label)).setText(label == null || label.promotionLabel == null ? null : label.promotionLabel.text);
        ((TextView) holder.getView(R.id.sku_spec)).setText(sku.spec);
        // A positive promotion price wins over the list price: promotionPrice 0 and price 1290
        // shows 1290 formatted, while promotionPrice 990 shows 990.
        long price = sku.promotionPrice > 0 ? sku.promotionPrice : sku.price;
        ((TextView) holder.getView(R.id.sku_price)).setText("¥" + StringUtils.formatPrice(price));
    }
}
