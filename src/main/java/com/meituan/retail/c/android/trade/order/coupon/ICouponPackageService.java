package com.meituan.retail.c.android.trade.order.coupon;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The coupons of one coupon package (bag), as the coupon package page shows them.
 */
public interface ICouponPackageService {

    @GET("api/c/coupon/bag/info")
    Observable<ApiResponse<UserCoupon, ApiError>> getCouponPackage(@Query("bagId") String bagId);
}
