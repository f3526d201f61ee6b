/*
 * Forwards a click on the capture view's re-capture button to the listener's removeCaptureView, so
 * the captured preview is dropped.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.view.View;

/**
 * Re-capture: drops the preview so the camera shows again.
 */
public final class ReCaptureClickListener implements View.OnClickListener {
    public final CaptureView captureView;

    public ReCaptureClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public final void onClick(View view) {
        // With no listener set, the click is ignored.
        if (captureView.listener != null) {
            captureView.listener.removeCaptureView();
        }
    }
}
