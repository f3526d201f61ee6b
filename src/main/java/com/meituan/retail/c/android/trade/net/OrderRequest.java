package com.meituan.retail.c.android.trade.net;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.trade.bean.order.PayInfo;
import com.meituan.retail.c.android.trade.model.ShareCoupon;
import com.meituan.retail.c.android.trade.model.order.OrderDetail;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The order detail page's requests. */
public interface OrderRequest {

    /** One order with its goods, status history and buttons. */
    @GET("api/c/mallorder/detail")
    Observable<BaseResponse<OrderDetail, ResponseError>> getOrderDetail(@Query("orderId") long orderId);

    /** The order's current status, as its pollers read it. */
    @GET("api/c/mallorder/status")
    Observable<BaseResponse<OrderModel.Order, ResponseError>> getOrderStatus(@Query("orderId") long orderId);

    /** How the order was paid. */
    @GET("api/c/mallorder/payinfo")
    Observable<BaseResponse<PayInfo, ResponseError>> getPayInfo(@Query("orderId") long orderId);

    /** Cancels an order not yet paid. */
    @POST("api/c/mallorder/cancel")
    Observable<BaseResponse<Object, ResponseError>> cancelOrder(@Query("orderId") long orderId);

    /** Removes an order from the user's orders. */
    @POST("api/c/mallorder/delete")
    Observable<BaseResponse<Object, ResponseError>> deleteOrder(@Query("orderId") long orderId);

    /** The coupon a paid order earned to share, if any. */
    @GET("api/c/mallorder/sharecoupon")
    Observable<BaseResponse<ShareCoupon, ResponseError>> getShareCoupon(@Query("orderId") long orderId);

    /** The coupons an order's payment gave (takeType 2: paid on the order's page). */
    @GET("api/c/coupon/order/take")
    Observable<BaseResponse<UserCoupon, ResponseError>> takeOrderCoupons(@Query("orderId") long orderId, @Query("takeType") int takeType);
}
