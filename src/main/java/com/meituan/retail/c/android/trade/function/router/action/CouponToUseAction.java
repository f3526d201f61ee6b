/*
 * Router action that opens CouponToUseActivity for one coupon, named by the coupon_id and
 * coupon_user_id query parameters. Both must be present and parse as longs; in any other case it
 * returns without opening anything.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.trade.other.coupon.mine.CouponToUseActivity;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CouponToUseAction extends JumpAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CouponToUseAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "362078782ef3b22edc36ee7135478573", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "362078782ef3b22edc36ee7135478573", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(final Context context, final Uri uri) {
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "556ca0ae84d0cf00a07fb2ecdef0c7d8", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "556ca0ae84d0cf00a07fb2ecdef0c7d8", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        String couponIdParam = uri.getQueryParameter("coupon_id");
        String couponUserIdParam = uri.getQueryParameter("coupon_user_id");

        if (StringUtils.isEmpty(couponIdParam) || StringUtils.isEmpty(couponUserIdParam)) {
            // empty id
            return;
        }

        // -1 marks a failed parse. For coupon_id=12&coupon_user_id=abc, couponId becomes 12, the
        // second parse throws, couponUserId stays -1, and the check below returns. A literal value
        // of -1 in either parameter is rejected the same way.
        long couponId = -1;
        long couponUserId = -1;
        try {
            couponId = Long.parseLong(uri.getQueryParameter("coupon_id"));
            couponUserId = Long.parseLong(uri.getQueryParameter("coupon_user_id"));
        } catch (Exception e) {
            //没valid id
        }

        if (couponId == -1 || couponUserId == -1) {
            return;
        }

        CouponToUseActivity.start(context, couponId, couponUserId);
    }
}
