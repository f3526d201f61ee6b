package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.trade.model.order.OrderDeliveryInfo;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The trade pages' order requests.
 */
public interface OrderService {

    /** Where the rider of an order has been, in order of time. */
    @GET("api/c/mallorder/delivery/traces")
    Observable<BaseResponse<OrderDeliveryInfo, ResponseError>> getOrderDeliveryInfo(@Query("orderId") long orderId);

    /** A page of the user's orders of one list type (3: delivered and waiting for a comment). */
    @GET("api/c/mallorder/list")
    Observable<BaseResponse<OrderModel, ResponseError>> getOrderList(@Query("type") int type, @Query("page") int page);
}
