/*
 * Declares the Retrofit GET endpoint for arrival notices. poiId, skuId and an int op go out as
 * query parameters, and the reply comes back as an RxJava Observable of the wrapped response, with
 * the payload typed only as Object.
 */
package com.meituan.retail.c.android.network.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IGoodsDetailService {
    /**
     * 获取到货通知提示 & 开关状态
     */

    @GET("api/c/sub/arrival")
    Observable<ApiResponse<Object, ApiError>> getGoodsArrival(@Query("poiId") long poiId,
                                                   @Query("skuId") long skuId,
                                                   @Query("op") int op);
}
