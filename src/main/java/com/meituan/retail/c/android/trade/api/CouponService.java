package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.android.network.task.NetworkTask;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseMeta;
import com.meituan.retail.c.android.trade.model.CouponInfo;
import com.meituan.retail.core.android.network.Networks;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The coupon requests that the coupon pages start as NetworkTasks.
 */
public class CouponService {

    interface Api {
        @GET("api/c/coupon/touse")
        Observable<ApiResponse<CouponInfo, ResponseMeta>> getCouponToUse(@Query("couponId") long couponId, @Query("couponUserId") long couponUserId);
    }

    /** One coupon of the user, with where and how it can be used. */
    public NetworkTask<ApiResponse<CouponInfo, ResponseMeta>> getCouponToUse(long couponId, long couponUserId) {
        return new NetworkTask<>(Networks.getService(Api.class).getCouponToUse(couponId, couponUserId));
    }
}
