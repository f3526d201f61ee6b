/*
 * Image-load callback for an ActionButtonDialog row. On success it sets the loaded bitmap as the
 * holder's background view; on failure it only logs a model-view event.
 */
package com.meituan.android.pay.desk.payment.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.imageloader.ImageLoadCallback;

public final class PaymentBitmapCallback implements ImageLoadCallback {
    public final ActionButtonDialog fragment;
    public final ActionButtonDialog.ViewHolder holder;

    public PaymentBitmapCallback(ActionButtonDialog actionButtonDialog, ActionButtonDialog.ViewHolder viewHolder) {
        this.fragment = actionButtonDialog;
        this.holder = viewHolder;
    }

    @Override
    public final void onLoadFailed() {
        AnalyseUtils.logModelView("b_pay_0ysglw8j_mv", null);
    }

    @Override
    public final void onLoadSuccess(Bitmap bitmap) {
        // With no context there are no resources to wrap the bitmap, so the loaded image is
        // dropped and the background stays as it was.
        if (this.fragment.getContext() != null) {
            this.holder.backgroundView.setBackgroundDrawable(new BitmapDrawable(this.fragment.getContext().getResources(), bitmap));
        }
    }
}
