/*
 * Receives the result of the coupon description request and acts in one of two ways, chosen by
 * whether a TextView was given at construction. With no view, each unpatched success result, null
 * included, goes to SelectCouponActivity.bindCouponDescription, which builds the coupon list. With
 * a view, an enabled description that has a title and url becomes a visible, clickable line that
 * reports the click and opens the url. Each method first asks PatchProxy for a registered
 * replacement and, if one exists, forwards the call through accessDispatch instead of running its
 * own body.
 */
package com.meituan.retail.c.android.trade.order.coupon;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.bean.CouponDescription;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CouponDescriptionCallback extends NetworkCallback<CouponDescription, ResponseError> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Receives the description on the list path; it is not used when a view is given.
     */
    public final SelectCouponActivity activity;
    /**
     * Null selects the list path; non-null means the description is rendered into this view.
     */
    public final TextView view;

    public CouponDescriptionCallback(SelectCouponActivity activity, TextView view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSuccess(@Nullable CouponDescription data) {
        if (!PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, "6735649842d4930305db36de8337e0a3", 4611686018427387904L, new Class[]{CouponDescription.class}, Void.TYPE)) {
            if (this.view == null) {
                SelectCouponActivity.bindCouponDescription(this.activity, data);
            } else if (data != null && data.enable == 1 && !StringUtils.isEmpty(data.title) && !StringUtils.isEmpty(data.url)) {
                this.view.setText(data.title);
                this.view.setVisibility(View.VISIBLE);
                // The listener captures this result, so a later click opens the url that arrived
                // with it.
                this.view.setOnClickListener(v -> openCouponUrl(this.view, data, v));
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, "6735649842d4930305db36de8337e0a3", new Class[]{CouponDescription.class}, Void.TYPE);
        }
    }

    private static void openCouponUrl(TextView couponTextView, CouponDescription description, View v) {
        if (PatchProxy.isSupport(new Object[]{couponTextView, description, v}, null, patchRedirect, true, "cda484d29bac0380133220d5f9c72fd5", 4611686018427387904L, new Class[]{TextView.class, CouponDescription.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{couponTextView, description, v}, null, patchRedirect, true, "cda484d29bac0380133220d5f9c72fd5", new Class[]{TextView.class, CouponDescription.class, View.class}, Void.TYPE);
            return;
        }
        ReportUtils.reportClick("b_3fonpoch");
        // Opens the url with the text view's context; when the click comes from the listener
        // above, v is that same view.
        UrlRouter.open(couponTextView.getContext(), description.url);
    }

    @Override
    public void onFinish(@NonNull NetworkResponse<ResponseError> response) {
        if (!PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, "379d1d3cb3d051691800d30be96864b7", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            // Only the shared view is hidden here. The list path does nothing in
            // this method.
            if (this.view != null) {
                this.view.setVisibility(View.GONE);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, "379d1d3cb3d051691800d30be96864b7", new Class[]{NetworkResponse.class}, Void.TYPE);
    }
}
