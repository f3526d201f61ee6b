/*
 * Retrofit service with one GET call that emits, through an Rx Observable, the wrapped fast-food
 * order progress for the store given by poiId.
 */
package com.meituan.retail.c.android.newhome.newmain.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.newhome.newmain.popup.fastfood.FastFoodData;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IFastFoodService {
    @GET("api/c/mallcatering/servery/onetaskprocess")
    Observable<ApiResponse<FastFoodData, ApiError>> getOrderProcess(@Query("poiId") long poiId);
}
