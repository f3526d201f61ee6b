package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.trade.bean.ReminderResult;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The trade pages' arrival reminders of sold-out goods.
 */
public interface ReminderApi {

    /** Sets (op 1) or drops (op 2) the reminder of the store's sku. */
    @GET("api/c/sub/arrival")
    Observable<ApiResponse<ReminderResult, ApiResponse>> subscribeReminder(@Query("poiId") long poiId,
            @Query("skuId") long skuId, @Query("op") int op);
}
