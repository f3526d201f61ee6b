package com.meituan.retail.c.android.trade.other.promotion;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.network.NetworkResponse;

/**
 * A page waiting on the user's coupons that CouponManager loads: a coupon the user picked, and the
 * end of a load (null when it succeeded, else its failure).
 */
public interface CouponListCallback {
    void onCouponSelected(UserCoupon userCoupon);

    void onRequestDone(NetworkResponse<ResponseError> errorResponse);
}
