/*
 * Puts a coupon's text into the share menu, titled with the coupon's own title.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.content.Context;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.model.ShareCoupon;

/** Shows the coupon's title and text in the share menu. */
public final class CouponShareHelper {
    private CouponShareHelper() {
    }

    public static void show(Context context, ShareCoupon coupon, ShareMenu.Listener listener) {
        TextView text = new TextView(context);
        // 16 dp converted to pixels for the text's padding; at density 2 that is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(coupon.content);
        ShareMenu.show(context, coupon.title, text, listener);
    }
}
