package com.meituan.retail.c.android.trade.function.router.action;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CouponApi;
import com.meituan.retail.c.android.trade.order.coupon.CouponDialog;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

import rx.android.schedulers.AndroidSchedulers;

/**
 * /coupon_popup of the older generated table (the RouterMap tables' RedirectShowCouponPopupWindowAction,
 * behind the same login check): shows the signed-in user's coupons in the coupon popup over the
 * page it is opened from. With no coupons, or when they can't be loaded, nothing shows; a popup
 * needs a page, so a request from elsewhere is refused (400).
 */
public class CouponPopupAction extends UriHandler {

    @Override
    public boolean shouldHandle(@NonNull RoutingRequest request) {
        return true;
    }

    @Override
    public void handleInternal(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
        Context context = request.context();
        if (!(context instanceof Activity)) {
            callback.onComplete(400);
            return;
        }
        final Activity activity = (Activity) context;
        ApiClient.getInstance().create(CouponApi.class).getUserCoupons(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<UserCoupon, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable UserCoupon data) {
                        if (data != null && !data.getCoupons().isEmpty() && !activity.isFinishing()) {
                            CouponDialog.show(activity, data);
                        }
                    }

                    @Override
                    public void onFailure(NetworkResponse<ResponseError> response) {
                    }
                });
        callback.onComplete(200);
    }
}
