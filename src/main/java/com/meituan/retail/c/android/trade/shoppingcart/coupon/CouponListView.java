package com.meituan.retail.c.android.trade.shoppingcart.coupon;

import com.meituan.retail.c.android.trade.model.shoppingcart.CouponListItemData;

import java.util.List;

import me.drakeet.multitype.Items;

/**
 * The cart's coupon sheet as its presenter drives it.
 */
public interface CouponListView {

    interface CouponListCallback {
        /** True when there is no coupon: the list gives way to the empty view. */
        void setEmptyState(boolean empty);

        /** The first page, in place of what was shown. */
        void showItems(Items items);

        /** A further page, after what is shown. */
        void appendItems(Items items);

        /** Every coupon is shown: loading more stops. */
        void onNoMoreData();

        /** The coupons just shown, for the exposure report. */
        void trackCoupons(List<CouponListItemData> coupons);

        /** The sheet can show nothing (the first page failed). */
        void onClose();
    }
}
