/*
 * Reacts to the user's choice on a CaptureView. Confirming removes the view on the main thread and
 * then either returns the captured bitmap at once or queues recognition of it. Dismissing only
 * removes the view.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;
import com.meituan.android.edfu.cardscanner.presenter.BaseCardPresenter;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

public final class CaptureResultListener implements CaptureView.CaptureResultListener {

    public final BaseMaskView maskView;

    public final Bitmap image;
    public final CaptureView captureView;

    public CaptureResultListener(final BaseMaskView maskView, final CaptureView captureView, final Bitmap image) {
        this.maskView = maskView;
        this.image = image;
        this.captureView = captureView;
    }

    @Override
    public final void onCaptureConfirmed() {
        maskView.handler.post(new Runnable() {
            @Override
            public void run() {
                maskView.container.removeView(CaptureResultListener.this.captureView);
                // When the scan config's width equals 1, the bitmap is returned as the result
                // without recognition. Any other value sends it to RecognizeTask.
                boolean needPost = CardScanManager.getInstance().getConfig().getWidth() == 1;
                if (needPost) {
                    RecognizeResult result = new RecognizeResult();
                    result.image = CaptureResultListener.this.image;
                    ((BaseCardPresenter) maskView.presenter).finishWithResult(result);
                } else {
                    // This is posted rather than run inline, so recognition starts on a later
                    // main-loop pass, after this runnable has removed the capture view.
                    maskView.handler.post(new RecognizeTask(maskView, CaptureResultListener.this.image));
                }
            }
        });
    }

    @Override
    public final void removeCaptureView() {
        maskView.container.removeView(captureView);
    }
}
