/*
 * Binds the gift coupon row. The row stays in the list in every case and is collapsed to zero
 * height while there is no valid coupon.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.OrderGiftCoupon;

/** The coupon the order gives: its title, content and note; an invalid one takes no room. */
public class GiftCouponItem implements AddressItem {
    /**
     * Null until setGiftCoupon is called. Setting it does not redraw the row, which shows the
     * coupon at its next bind.
     */
    private OrderGiftCoupon giftCoupon;

    public GiftCouponItem(AdapterConfig config) {
    }

    public void setGiftCoupon(OrderGiftCoupon giftCoupon) {
        this.giftCoupon = giftCoupon;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_gift_coupon;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        boolean valid = giftCoupon != null && giftCoupon.valid();
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The height is set on every bind, so a recycled view that was collapsed grows back when a
        // valid coupon is bound.
        params.height = valid ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        holder.itemView.setLayoutParams(params);
        if (!valid) {
            return;
        }
        ((TextView) holder.getView(R.id.gift_title)).setText(giftCoupon.title);
        ((TextView) holder.getView(R.id.gift_content)).setText(giftCoupon.content);
        ((TextView) holder.getView(R.id.gift_sub_content)).setText(giftCoupon.subContent);
    }
}
