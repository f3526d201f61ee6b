/*
 * Shutter button handler. It asks the presenter, which must be a CapturePresenter, for a bitmap.
 * Once the bitmap arrives, it is shown in a CaptureView added over the container, where the user
 * confirms or dismisses it through CaptureResultListener.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;
import android.view.View;

import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;
import com.meituan.android.edfu.cardscanner.presenter.CapturePresenter;
import com.meituan.android.edfu.cardscanner.presenter.ScanPresenterContract;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

public final class TakePictureClickListener implements View.OnClickListener {

  public final BaseMaskView maskView;

  public TakePictureClickListener(BaseMaskView maskView) {
    this.maskView = maskView;
  }

  @Override
  public final void onClick(View view) {
    DebugLogger2.logDebug("EdfuCardScanner_", maskView.logTag, "take picture");
    ((CapturePresenter) maskView.presenter).takePicture(new ScanPresenterContract.BitmapCallback() {
      @Override
      public void onBitmap(final Bitmap image) {
        // Hands off to the main-looper handler because the view is created and added here,
        // whatever thread delivers the bitmap.
        maskView.handler.post(new Runnable() {
          @Override
          public void run() {
            // 显示确认图片的view
            CaptureView captureView = new CaptureView(maskView.activity);
            captureView.setCaptureImg(image);
            captureView.setOnCaptureResultListener(new CaptureResultListener(maskView, captureView, image));

            maskView.container.addView(captureView);
          }
        });
      }
    });
  }
}
