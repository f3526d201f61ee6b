package com.meituan.retail.c.android.trade.function.router.action;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * The route /coupon_popup of the RouterMap tables (behind their login check): shows the signed-in
 * user's coupons in the coupon popup over the page, by handing the request on to the generated
 * table's /coupon_popup handler {@link CouponPopupAction}. Outside a page nothing shows.
 */
public class RedirectShowCouponPopupWindowAction extends JumpAction {

    @Override
    public void jump(Context context, Uri uri) {
        new CouponPopupAction().handleInternal(new RoutingRequest(context, uri), new UriCallback() {
            @Override
            public void proceed() {
            }

            @Override
            public void onComplete(int resultCode) {
            }
        });
    }
}
