/*
 * Forwards a click on the capture view's confirm button to the view's listener as
 * onCaptureConfirmed.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.view.View;

/**
 * Confirm: the captured image is taken.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final CaptureView captureView;

    public ConfirmClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public final void onClick(View view) {
        // With no listener set, the click does nothing.
        if (captureView.listener != null) {
            captureView.listener.onCaptureConfirmed();
        }
    }
}
