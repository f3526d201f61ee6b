/*
 * Takes the outcome of the coupon request for CouponToUseActivity and fills that screen from it. A
 * null coupon sets page state 2 and a network error sets 3. Otherwise each text, image and button
 * is set or hidden according to whether its fields are non-empty, and then state 1 is set. Each of
 * the two buttons reports its own click event and opens the coupon's matching link through
 * UrlRouter.
 */
package com.meituan.retail.c.android.trade.other.coupon.mine;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.network.callback.ResponseCallback;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.model.CouponInfo;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CouponToUseCallback extends ResponseCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is a strong reference to the screen. The activity drops its request, and with it this
     * callback, in onDestroy.
     */
    public final CouponToUseActivity activity;

    public CouponToUseCallback(CouponToUseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@Nullable Object response) {
        // The response arrives as a plain Object. A null passes through the cast and reaches the
        // empty branch of bindCoupon.
        bindCoupon((CouponInfo) response);
    }

    public void bindCoupon(@Nullable CouponInfo coupon) {
        if (PatchProxy.isSupport(new Object[]{coupon}, this, changeQuickRedirect, false, "282801213b2c1ed3d6edfe676b9fead4", 4611686018427387904L, new Class[]{CouponInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{coupon}, this, changeQuickRedirect, false, "282801213b2c1ed3d6edfe676b9fead4", new Class[]{CouponInfo.class}, Void.TYPE);
        } else if (coupon == null) {
            CouponToUseActivity.setPageStateOnEmpty(this.activity, 2);
        } else {
            // An empty title or subtitle leaves whatever text the layout already gave the view.
            if (!StringUtils.isEmpty(coupon.title)) {
                CouponToUseActivity.getTitleView(this.activity).setText(coupon.title);
            }
            if (!StringUtils.isEmpty(coupon.subTitle)) {
                CouponToUseActivity.getSubtitleView(this.activity).setText(coupon.subTitle);
            }
            if (!StringUtils.isEmpty(coupon.banner)) {
                ImageLoader.load(CouponToUseActivity.getImageView(this.activity), coupon.banner);
            } else {
                // GONE, so a missing banner takes no space instead of leaving a blank
                // area.
                CouponToUseActivity.getImageView(this.activity).setVisibility(View.GONE);
            }
            // The store button is made visible only when both its label and its link are
            // non-empty. Otherwise its visibility stays as the layout set it.
            if (!StringUtils.isEmpty(coupon.validPoiBtnLabel) && !StringUtils.isEmpty(coupon.validPoiBtnLink)) {
                CouponToUseActivity.getCheckStoreView(this.activity).setVisibility(View.VISIBLE);
                CouponToUseActivity.getCheckStoreView(this.activity).setText(coupon.validPoiBtnLabel);
                CouponToUseActivity.getCheckStoreView(this.activity).setOnClickListener(v -> openValidPoi(coupon, v));
            }
            // Unlike the store button, this one checks the flag and the label but not the link. It
            // hides the view in every other case.
            if (coupon.showGoToUse && !StringUtils.isEmpty(coupon.goToUseLabel)) {
                CouponToUseActivity.getGoToUseView(this.activity).setText(coupon.goToUseLabel);
                CouponToUseActivity.getGoToUseView(this.activity).setOnClickListener(v -> openGoToUse(coupon, v));
            } else {
                CouponToUseActivity.getGoToUseView(this.activity).setVisibility(View.GONE);
            }
            // This is set only after all views are filled, so the success state is never shown
            // over a half-filled page.
            CouponToUseActivity.setPageStateOnSuccess(this.activity, 1);
        }
    }

    private void openValidPoi(CouponInfo coupon, View v) {
        if (PatchProxy.isSupport(new Object[]{coupon, v}, this, changeQuickRedirect, false, "91a4f97744e0a522e35a61c2dcf99009", 4611686018427387904L, new Class[]{CouponInfo.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{coupon, v}, this, changeQuickRedirect, false, "91a4f97744e0a522e35a61c2dcf99009", new Class[]{CouponInfo.class, View.class}, Void.TYPE);
            // This return skips the local body when a patch has handled the click. It matches the
            // else form used elsewhere.
            return;
        }
        // The click is reported before navigating, so it is logged even if opening the link fails.
        ReportUtils.reportClick("b_2eforb7v");
        UrlRouter.openUrl(CouponToUseActivity.getCheckStoreView(this.activity).getContext(), coupon.validPoiBtnLink);
    }

    private void openGoToUse(CouponInfo coupon, View view) {
        if (PatchProxy.isSupport(new Object[]{coupon, view}, this, changeQuickRedirect, false, "91b5f9f763a953f55b97aea7e5045ad6", 4611686018427387904L, new Class[]{CouponInfo.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{coupon, view}, this, changeQuickRedirect, false, "91b5f9f763a953f55b97aea7e5045ad6", new Class[]{CouponInfo.class, View.class}, Void.TYPE);
        } else {
            ReportUtils.reportClick("b_4usqu41n");
            UrlRouter.openUrl(CouponToUseActivity.getGoToUseView(this.activity).getContext(), coupon.goToUseLink);
        }
    }

    @Override
    public void onError(@NonNull NetworkError error) {
        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "1b8923c3423a1af6a42e65bab05068fc", 4611686018427387904L, new Class[]{NetworkError.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "1b8923c3423a1af6a42e65bab05068fc", new Class[]{NetworkError.class}, Void.TYPE);
        } else {
            // Every network error maps to state 3. The error object itself is never inspected.
            CouponToUseActivity.setPageStateOnError(this.activity, 3);
        }
    }
}
