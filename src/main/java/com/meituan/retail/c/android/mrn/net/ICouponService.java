package com.meituan.retail.c.android.mrn.net;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface ICouponService {

    /**
     * Data is typed as Object, so callers must read the payload fields themselves.
     */
    @GET("api/c/coupon/activity/v4/take")
    Observable<BaseResponse<Object, ApiError>> getReceiveCoupon(@Query("type") int type, @Query("orderId") long orderId, @Query("poiId") long poiId);

    /**
     * This variant takes spot where the older one takes type.
     */
    @GET("api/c/popup/v2")
    Observable<BaseResponse<Object, ApiError>> getReceiveCouponV2(@Query("spot") int spot, @Query("orderId") long orderId, @Query("poiId") long poiId);

}
