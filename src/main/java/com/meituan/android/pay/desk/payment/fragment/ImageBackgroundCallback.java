/*
 * Receives the result of fetching a checkbox background image for one row. On success it sets the
 * bitmap as that row's checkbox background. On failure it sends an analytics view event tagged
 * with the adapter's current bizSource.
 */
package com.meituan.android.pay.desk.payment.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.imageloader.ImageLoadCallback;

public final class ImageBackgroundCallback implements ImageLoadCallback {
    public final DiscountDetailAdapter adapter;
    public final DiscountDetailAdapter.ViewHolder holder;

    public ImageBackgroundCallback(DiscountDetailAdapter adapter, DiscountDetailAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onLoadFailed() {
        AnalyseReporter.reportModelView("b_pay_0ysglw8j_mv", null, this.adapter.bizSource);
    }

    @Override
    public final void onLoadSuccess(Bitmap bitmap) {
        // Skips the update when the adapter has no context, because the drawable needs its
        // resources.
        if (this.adapter.getContext() != null) {
            this.holder.checkBox.setBackgroundDrawable(new BitmapDrawable(this.adapter.getContext().getResources(), bitmap));
        }
    }
}
