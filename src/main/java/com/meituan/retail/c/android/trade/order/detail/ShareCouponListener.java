package com.meituan.retail.c.android.trade.order.detail;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.trade.model.ShareCoupon;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;

/** Shows the order's share coupon and carries its shares out. */
public interface ShareCouponListener {
    /** Shows the coupon, or hides it (null or not shareable). */
    void showShareCoupon(@Nullable ShareCoupon shareCoupon);

    void shareBitmap(@NonNull Bitmap bitmap);

    void shareCoupon(@NonNull ShareCoupon shareCoupon);

    void share(@NonNull IShareBase.ShareType shareType, @NonNull ShareBaseBean shareBaseBean);
}
