/*
 * Shows the order preview's coupon row. setCouponInfo and setDiscountAmount store new values and
 * report the change through the shared config's change listener, and bindViewHolder draws the
 * stored values each time the row is bound.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.text.TextUtils;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.UserSelectCouponList;
import com.meituan.retail.client.android.utils.StringUtils;

/**
 * The order's coupon row: the coupons' label and the chosen coupon's saving; the row
 * (ll_coupon_container) opens the coupon choice, tv_amount how the amount is reckoned.
 */
public class CouponItem implements AddressItem {
    private final AdapterConfig config;
    /**
     * Starts with no coupon data, so a row bound before setCouponInfo shows the "none" text.
     */
    private CouponInfo info = new CouponInfo(null);
    /**
     * Zero until set; only a positive amount is shown.
     */
    private long discountAmount;

    public CouponItem(AdapterConfig config) {
        this.config = config;
    }

    public void setCouponInfo(CouponInfo info) {
        this.info = info;
        notifyChanged();
    }

    public void setDiscountAmount(long amount) {
        this.discountAmount = amount;
        notifyChanged();
    }

    public UserSelectCouponList getCouponData() {
        return info.couponData;
    }

    private void notifyChanged() {
        if (config.changeListener != null) {
            config.changeListener.onChanged(this, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_coupon;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        holder.itemView.setOnClickListener(config.clickListener);
        // The row and the amount share one click listener, so that listener has to tell them apart
        // by the clicked view.
        holder.getView(R.id.tv_amount).setOnClickListener(config.clickListener);
        // An empty or missing label falls back to the "none" string. A discount of 0 or less sets
        // the amount text to null, which leaves it blank.
        String label = info.getCouponData();
        ((TextView) holder.getView(R.id.coupon_label)).setText(TextUtils.isEmpty(label)
                ? holder.itemView.getResources().getString(R.string.trade_order_preview_coupon_none) : label);
        ((TextView) holder.getView(R.id.coupon_amount)).setText(discountAmount > 0
                ? holder.itemView.getResources().getString(R.string.trade_order_preview_coupon_amount, StringUtils.formatPrice(discountAmount)) : null);
    }
}
