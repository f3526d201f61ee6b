/*
 * Loads one coupon package for the coupon package page and reports the result to a CouponView.
 * start turns on loading, runs the request on the IO scheduler and delivers the result on the main
 * thread. Either outcome turns loading off, then shows the coupons or a toast. stop cancels a
 * pending request so no callback reaches the view afterward.
 */
package com.meituan.retail.c.android.trade.order.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.message.Message;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.c.android.AppContext;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the coupon package named by the page's "key_coupon_package_id" extra and hands its coupons,
 * or the reason it could not be loaded, to the view.
 */
public class CouponPresenter {
    static final String KEY_COUPON_PACKAGE_ID = "key_coupon_package_id";

    private final String packageId;
    private final CouponView view;
    private Subscription subscription;

    public CouponPresenter(@Nullable Bundle extras, CouponView view) {
        // With no extras or no such key the id is the empty string, and the request still goes out
        // with it.
        this.packageId = extras == null ? "" : extras.getString(KEY_COUPON_PACKAGE_ID, "");
        this.view = view;
    }

    public void start() {
        view.setLoading(true);
        // The subscription is kept so stop can cancel it.
        subscription = Networks.getService(ICouponPackageService.class).getCouponPackage(packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<UserCoupon, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable UserCoupon data) {
                        view.setLoading(false);
                        // A null body becomes an empty UserCoupon, which keeps CouponView's
                        // non-null contract for showCoupon.
                        view.showCoupon(data == null ? new UserCoupon() : data);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        view.setLoading(false);
                        // Prefers the server's own error text and falls back to the app's generic
                        // coupon package error string when it is empty.
                        String text = response.getErrorMessage();
                        if (TextUtils.isEmpty(text)) {
                            text = AppContext.getContext().getString(TradeResources.StringRes.trade_order_coupon_package_error);
                        }
                        view.showToast(new Message(text));
                    }
                });
    }

    public void stop() {
        // Clearing the field makes a repeated stop, or a stop before start, do nothing.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
