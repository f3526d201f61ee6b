package com.meituan.retail.c.android.category.api;

import com.meituan.retail.android.network.call.ApiCall;
import com.meituan.retail.c.android.category.model.CouponGoods;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * A coupon of the user's, as the coupon add-on page shows it above the goods it can be used on.
 */
public interface CouponApi {

    @GET("api/c/coupon/{couponId}/addon")
    ApiCall<BaseResponse<CouponGoods, ApiError>> getCouponGoods(@Path("couponId") long couponId,
            @Query("couponUserId") long couponUserId);
}
