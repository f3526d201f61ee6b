package com.meituan.retail.c.android.trade.other.promotion;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CouponApi;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the user's coupons once the main page is up, until it closes; the pages waiting on them
 * hear when a load ends.
 */
public final class CouponManager {
    private static final CouponManager INSTANCE = new CouponManager();

    private final List<CouponListCallback> callbacks = new ArrayList<>();
    private Subscription request;

    public static CouponManager getInstance() {
        return INSTANCE;
    }

    /** Loads the user's coupons; a load still running is kept. */
    public void load() {
        if (request != null && !request.isUnsubscribed()) {
            return;
        }
        request = ApiClient.getInstance().create(CouponApi.class).getUserCoupons(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<UserCoupon, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable UserCoupon data) {
                        notifyDone(null);
                    }

                    @Override
                    public void onFailure(NetworkResponse<ResponseError> response) {
                        notifyDone(response);
                    }
                });
    }

    private void notifyDone(NetworkResponse<ResponseError> errorResponse) {
        for (CouponListCallback callback : new ArrayList<>(callbacks)) {
            callback.onRequestDone(errorResponse);
        }
    }

    public void removeCallback(CouponListCallback callback) {
        callbacks.remove(callback);
    }

    /** Forgets the waiting pages and drops a load still running. */
    public void release() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
        callbacks.clear();
    }
}
