/*
 * Main-thread task that logs, asks the presenter to recognize the confirmed bitmap, and then shows
 * the capture overlay. The overlay is shown only after the recognizeBitmap call returns.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.presenter.BaseCardPresenter;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

public final class RecognizeTask implements Runnable {
  public final Bitmap image;
  public final BaseMaskView maskView;

  public RecognizeTask(BaseMaskView maskView, Bitmap image) {
    this.maskView = maskView;
    this.image = image;
  }

  @Override
  public final void run() {
    DebugLogger2.logDebug("EdfuCardScanner_", maskView.logTag, "start to recognize");
    ((BaseCardPresenter) maskView.presenter).recognizeBitmap(image);
    maskView.captureOverlay.showOverlay();
  }
}
