package com.meituan.retail.c.android.trade.function.router.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.trade.other.promotion.RedirectCouponListActivity;

/**
 * The route /coupon_list: opens the user's coupons (for the uri's sku_id, if any) from a page.
 */
public class RedirectCouponListAction extends JumpAction {

    @Override
    public void jump(Context context, Uri uri) {
        if (context instanceof Activity) {
            RedirectCouponListActivity.start((Activity) context, uri);
        }
    }
}
