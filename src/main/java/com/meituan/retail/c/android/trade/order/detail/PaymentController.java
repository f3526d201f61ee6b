/*
 * Fetches the share coupon of one order after a payment and keeps it as the only state that share
 * and shareTo read. Every outcome of load goes through show to the listener: an unpaid order, a
 * failed request, null data or a coupon that is not shareable all reach showShareCoupon as null.
 * share, shareToFriends and shareToMoments do nothing until a shareable coupon has been stored.
 * destroy cancels the requests handed to RequestCenter with this controller's executor.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.c.android.image.ImageLoadCallback;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.function.RequestCenter;
import com.meituan.retail.c.android.trade.model.ShareCoupon;
import com.meituan.retail.c.android.trade.net.OrderRequest;
import com.meituan.retail.client.android.utils.RequestExecutor;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;

/**
 * The coupon a paid order earned to share: loaded after a payment, shown by the listener; a tap
 * offers its picture (or, without one, its text) to share, then to WeChat friends or Moments.
 */
public class PaymentController {
    private final long orderId;
    private final ShareCouponListener listener;
    /**
     * Tracks this controller's requests so destroy can cancel them all at once.
     */
    private final RequestExecutor executor = new RequestExecutor();
    /**
     * Null until a shareable coupon loads, and again after any load that yields none.
     */
    @Nullable
    private ShareCoupon coupon;

    public PaymentController(long orderId, ShareCouponListener listener) {
        this.orderId = orderId;
        this.listener = listener;
    }

    /** Only a paid order has a coupon to share; otherwise none shows. */
    public void load(boolean paySuccess) {
        // An unpaid order makes no request and still tells the listener, with null.
        if (!paySuccess) {
            show(null);
            return;
        }
        RequestCenter.execute(ApiClient.getInstance().create(OrderRequest.class).getShareCoupon(orderId),
                new RequestCenter.Callback<ShareCoupon>() {
                    @Override
                    public void onSuccess(@Nullable ShareCoupon data) {
                        show(data);
                    }

                    @Override
                    public void onFailure(@NonNull Message2 message) {
                        show(null);
                    }
                }, executor);
    }

    private void show(@Nullable ShareCoupon data) {
        // A coupon whose shareable flag is false is kept as null, so the share methods ignore it.
        coupon = data != null && data.shareable ? data : null;
        listener.showShareCoupon(coupon);
    }

    public void share() {
        // Reads the field once, so the image callback shares the coupon that was current when
        // share was called, even if a later load replaces the field.
        final ShareCoupon shown = coupon;
        if (shown == null) {
            return;
        }
        // Without an image URL the text share starts at once.
        if (TextUtils.isEmpty(shown.imageUrl)) {
            listener.shareCoupon(shown);
            return;
        }
        ImageLoader.loadBitmap(shown.imageUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                listener.shareBitmap(bitmap);
            }

            @Override
            public void onFailure(String url) {
                // If the picture cannot be loaded, the share falls back to the coupon's text.
                listener.shareCoupon(shown);
            }
        });
    }

    public void shareToFriends() {
        shareTo(IShareBase.ShareType.WEIXIN_FRIEDN);
    }

    public void shareToMoments() {
        shareTo(IShareBase.ShareType.WEIXIN_CIRCLE);
    }

    private void shareTo(IShareBase.ShareType type) {
        // Does nothing while no shareable coupon is stored.
        if (coupon != null) {
            listener.share(type, new ShareBaseBean(coupon.title, coupon.content, coupon.url, coupon.imageUrl));
        }
    }

    public void destroy() {
        executor.cancelAll();
    }
}
