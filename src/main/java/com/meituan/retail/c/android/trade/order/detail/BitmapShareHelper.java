/*
 * Puts a coupon picture, scaled to fit, into the share menu under the coupon share title.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.meituan.retail.c.android.trade.R;

/** Shows the coupon's picture in the share menu. */
public final class BitmapShareHelper {
    private BitmapShareHelper() {
    }

    public static void show(Context context, Bitmap bitmap, ShareMenu.Listener listener) {
        ImageView picture = new ImageView(context);
        // Lets the view's bounds follow the bitmap's aspect ratio as it scales.
        picture.setAdjustViewBounds(true);
        picture.setImageBitmap(bitmap);
        ShareMenu.show(context, context.getString(R.string.trade_share_coupon_title), picture, listener);
    }
}
