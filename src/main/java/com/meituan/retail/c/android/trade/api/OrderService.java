package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.trade.model.order.OrderDeliveryInfo;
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
}
