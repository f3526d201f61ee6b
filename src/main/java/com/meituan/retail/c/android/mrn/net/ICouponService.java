/*
 * Declares coupon and popup calls as Retrofit-style annotated methods. Each returns an RxJava
 * Observable of a BaseResponse whose data type is left as Object, so callers must convert the
 * payload themselves.
 */
package com.meituan.retail.c.android.mrn.net;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.sankuai.meituan.retrofit2.http.POST;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface ICouponService {

    /**
     * All three ids travel as query parameters of a GET.
     */
    @GET("api/c/coupon/activity/v4/take")
    Observable<BaseResponse<Object, ResponseError>> getReceiveCoupon(@Query("type") int type, @Query("orderId") long orderId, @Query("poiId") long poiId);

    /**
     * Takes the same orderId and poiId as the call above, but sends its first argument as spot
     * instead of type, to a separate endpoint.
     */
    @GET("api/c/popup/v2")
    Observable<BaseResponse<Object, ResponseError>> getReceiveCouponV2(@Query("spot") int spot, @Query("orderId") long orderId, @Query("poiId") long poiId);


    /**
     * Records that the user saw the sign-in booth of the store.
     */
    @POST("api/c/crm/user/userSign/recordBoothSign")
    Observable<BaseResponse<Object, ResponseError>> recordBoothSign(@Query("poiId") long poiId);
}
