package com.meituan.retail.c.android.trade.other.promotion;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.function.RequestCenter;
import com.meituan.retail.c.android.trade.net.OrderRequest;
import com.meituan.retail.c.android.trade.order.coupon.CouponDialog;
import com.meituan.retail.client.android.utils.RequestExecutor;

/**
 * Shows the coupons an order's payment gave, in the coupon dialog, while started (a new manager
 * is); stopping drops a request still running.
 */
public class PromotionManager {
    private static final PromotionManager INSTANCE = new PromotionManager();

    private final RequestExecutor executor = new RequestExecutor();
    private boolean started = true;

    /** The one the main page starts and stops with itself. */
    public static PromotionManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        executor.cancelAll();
    }

    /** The store changed under the page: the coupons are loaded again for it. */
    public void refresh(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        start();
        CouponManager.getInstance().load();
    }

    /** The page is going away: its requests are cancelled. */
    public void release() {
        stop();
    }

    /** The coupons the order gave (takeType 2: paid on its page); none: nothing shows. */
    public void showCoupon(final Activity activity, int takeType, long orderId) {
        if (!started || activity == null) {
            return;
        }
        RequestCenter.execute(ApiClient.getInstance().create(OrderRequest.class).takeOrderCoupons(orderId, takeType),
                new RequestCenter.Callback<UserCoupon>() {
                    @Override
                    public void onSuccess(@Nullable UserCoupon data) {
                        if (data != null && !data.getCoupons().isEmpty() && !activity.isFinishing()) {
                            CouponDialog.show(activity, data);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Message2 message) {
                    }
                }, executor);
    }
}
