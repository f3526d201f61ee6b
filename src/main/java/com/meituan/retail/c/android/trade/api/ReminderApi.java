package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.trade.bean.ReminderResult;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import com.meituan.retail.c.android.model.base.ApiResult;
import com.meituan.retail.c.android.trade.bean.CategoryResult;
import com.sankuai.meituan.retrofit2.http.Path;

import rx.Observable;

/**
 * The trade pages' arrival reminders of sold-out goods.
 */
public interface ReminderApi {

    /** Sets (op 1) or drops (op 2) the reminder of the store's sku. */
    @GET("api/c/sub/arrival")
    Observable<ApiResponse<ReminderResult, ApiResponse>> subscribeReminder(@Query("poiId") long poiId,
            @Query("skuId") long skuId, @Query("op") int op);

    /** The categories of the goods in a store that a coupon can be used on. */
    @GET("api/c/poi/{poiId}/coupon/usercategory")
    Observable<ApiResult<CategoryResult, ApiResponse>> getCategories(@Path("poiId") long poiId,
            @Query("couponId") long couponId, @Query("offset") int offset, @Query("limit") int limit);
}
