package com.meituan.retail.c.android.trade.order.preview;

import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.order.CouponPackage;
import com.meituan.retail.client.android.utils.StringUtils;

/**
 * The coupon package offered with the order: its title and price, a details link (tv_detail) and
 * a buy-with-the-order toggle (use_select, selected while chosen); both carry the package as their
 * tag for the page's click listener.
 */
public class CouponPackageItem implements AddressItem {
    private final AdapterConfig config;
    private final CouponPackage couponPackage;

    public CouponPackageItem(AdapterConfig config, CouponPackage couponPackage) {
        this.config = config;
        this.couponPackage = couponPackage;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_coupon_package;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        ((TextView) holder.getView(R.id.package_title)).setText(couponPackage.title);
        ((TextView) holder.getView(R.id.package_subtitle)).setText(couponPackage.subtitle);
        TextView detail = (TextView) holder.getView(R.id.tv_detail);
        detail.setTag(couponPackage);
        detail.setOnClickListener(config.clickListener);
        TextView use = (TextView) holder.getView(R.id.use_select);
        use.setText("¥" + StringUtils.formatPrice(couponPackage.amount));
        use.setSelected(couponPackage.using);
        use.setTag(couponPackage);
        use.setOnClickListener(config.clickListener);
    }
}
