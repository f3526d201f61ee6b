/*
 * Reports an analytics event with the scan params when the mask view is attached and again when it
 * is detached. On detach it also stops further scan work.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.view.View;

import com.meituan.android.identifycardrecognizer.utils.OcrStatisticsHelper;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    public final NewIdCardScanMaskView owner;

    public AttachStateListener(NewIdCardScanMaskView owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        OcrStatisticsHelper.reportEventWithParams(v, "c_pay_1l8nbi98", owner.getCardScanParams());
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        OcrStatisticsHelper.reportEvent(v, "c_pay_1l8nbi98", owner.getCardScanParams());
        if (owner.logger != null) {
            owner.logger.cancelTimer();
        }
        // Releasing cancels any running shrink animation and clears the animator's activity, so
        // showState does nothing afterwards.
        if (owner.scanAnimator != null) {
            owner.scanAnimator.release();
        }
    }
}
