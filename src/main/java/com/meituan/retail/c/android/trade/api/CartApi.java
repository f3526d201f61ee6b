package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The trade pages' cart requests.
 */
public interface CartApi {

    /** Dismisses a cart or preview notice bar message for the user ("opSource": CART, PREORDER). */
    @POST("api/c/malluser/cart/pushmsg/dismiss")
    Observable<ApiResponse> dismissPushMsg(@Query("msgId") String msgId, @Query("opSource") String opSource);
}
