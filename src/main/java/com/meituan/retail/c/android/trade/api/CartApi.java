package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.trade.model.order.OrderResponse;
import com.meituan.retail.core.android.network.Networks;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The trade pages' cart requests.
 */
public class CartApi {

    interface Api {
        @POST("api/c/malluser/cart/pushmsg/dismiss")
        Observable<ApiResponse> dismissPushMsg(@Query("msgId") String msgId, @Query("opSource") String opSource);

        @GET("api/c/mallorder/buyagain/goods")
        Observable<BaseResponse<OrderResponse, ResponseError>> getBuyAgainGoods(@Query("poiId") long poiId, @Query("orderId") long orderId);
    }

    private static Api api() {
        return Networks.getService(Api.class);
    }

    /** Dismisses a cart or preview notice bar message for the user ("opSource": CART, PREORDER). */
    public Observable<ApiResponse> dismissPushMsg(String msgId, String opSource) {
        return api().dismissPushMsg(msgId, opSource);
    }

    /** The goods of a past order that the store can sell again, for the order's buy-again page. */
    public RequestHandle<BaseResponse<OrderResponse, ResponseError>> getBuyAgainGoods(long poiId, long orderId) {
        return new RequestHandle<>(api().getBuyAgainGoods(poiId, orderId));
    }
}
