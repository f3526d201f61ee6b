package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.trade.bean.order.PayInfo;
import com.meituan.retail.c.android.trade.model.comment.CommitInfo;
import com.meituan.retail.c.android.trade.model.comment.OrderCommentInfo;
import com.meituan.retail.c.android.trade.model.order.DeliveryDate;
import com.meituan.retail.c.android.trade.model.order.OnlinePreview;
import com.meituan.retail.c.android.trade.model.order.OrderDeliveryInfo;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.model.shippingaddress.PreviewAddressItem;
import com.meituan.retail.c.android.trade.order.preview.PreviewRequest;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.List;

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

    /**
     * The user's addresses for an order at this store, each with whether it can be delivered to;
     * a group buy's order names its goods in skuProducts (empty for the cart's order).
     */
    @GET("api/c/mallorder/preview/address/list")
    Observable<BaseResponse<List<PreviewAddressItem>, ResponseError>> getPreviewAddressList(@Query("poiId") long poiId, @Query("skuProducts") String skuProducts);

    /** Deletes one of the user's addresses. */
    @POST("api/c/poi/address/delete")
    Observable<BaseResponse<Object, ResponseError>> deleteAddress(@Query("addressId") long addressId);

    /** What a delivered order's comment page shows: its store, goods count, rider and the rider's tags. */
    @GET("api/c/mallorder/comment/info")
    Observable<BaseResponse<OrderCommentInfo, ResponseError>> getOrderCommentInfo(@Query("orderId") long orderId);

    /** Sends an order's comment; the answer tells whether it earned a share. */
    @POST("api/c/mallorder/comment/commit")
    Observable<BaseResponse<Boolean, ResponseError>> commitOrderComment(@Body CommitInfo commitInfo);

    /** The order the request would place: its packages, prices, coupons, address and choices. */
    @POST("api/c/mallorder/preview")
    Observable<BaseResponse<OnlinePreview, ResponseError>> previewOrder(@Body PreviewRequest request);

    /** Places the order the request describes; the answer is what its payment needs. */
    @POST("api/c/mallorder/submit")
    Observable<BaseResponse<PayInfo, ResponseError>> submitOrder(@Body PreviewRequest request);

    /** The days (each with its slots) a package of the order can be delivered on. */
    @GET("api/c/mallorder/preview/deliverytime")
    Observable<BaseResponse<List<DeliveryDate>, ResponseError>> getDeliveryDates(@Query("poiId") long poiId, @Query("packageId") long packageId);
}
