package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.trade.bean.CouponDescription;
import com.meituan.retail.c.android.trade.model.shoppingcart.CouponListData;
import com.meituan.retail.c.android.trade.model.order.PromotionRule;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The trade pages' coupon and promotion requests.
 */
public interface CouponApi {

    /** The rules text of one promotion. */
    /** The user's coupons; with a sku, only those that the sku can use. */
    @GET("api/c/coupon/user/list")
    Observable<BaseResponse<UserCoupon, ResponseError>> getUserCoupons(@Query("skuId") Long skuId);

    /** The text and link shown over the coupons an order can use. */
    @GET("api/c/coupon/description")
    Observable<BaseResponse<CouponDescription, ResponseError>> getCouponDescription();

    /** One page of the coupons the cart's store offers, from offset on. */
    @GET("api/c/coupon/cart/list")
    Observable<BaseResponse<CouponListData, ResponseError>> getCartCoupons(@Query("poiId") long poiId,
            @Query("offset") int offset, @Query("limit") int limit);

    @GET("api/c/promotion/rule")
    Observable<BaseResponse<PromotionRule, ResponseError>> getPromotionRule(@Query("promotionId") long promotionId);
}
