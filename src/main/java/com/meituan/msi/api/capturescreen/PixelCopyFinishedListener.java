/*
 * Receives the status of an asynchronous PixelCopy and hands the copied bitmap back to
 * CaptureScreenApi. The callback gets only a status code, so the fields hold the request, bitmap,
 * view and context needed to finish it. Any status other than success ends the request with client
 * error 20004.
 */
package com.meituan.msi.api.capturescreen;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.View;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

/**
 * 截屏结果返回 监听器
 */
public final class PixelCopyFinishedListener implements PixelCopy.OnPixelCopyFinishedListener {
  public final CaptureScreenApi api;
  public final CaptureScreenParam param;
  public final Bitmap bitmap;
  public final View view;
  public final MsiContext context;

  public PixelCopyFinishedListener(
      CaptureScreenApi api,
      CaptureScreenParam param,
      Bitmap bitmap,
      View view,
      MsiContext context) {
    this.api = api;
    this.param = param;
    this.bitmap = bitmap;
    this.view = view;
    this.context = context;
  }

  @Override
  public final void onPixelCopyFinished(int result) {
    if (result == PixelCopy.SUCCESS) {
      // Partial handling needs both the "part" mode and a non-null area; a "part" request without
      // an area takes the full-screenshot path.
      if (TextUtils.equals("part", param.mode) && param.area != null) {
        api.handlePartScreenshot(bitmap, param, view, context);
      } else {
        api.handleFullScreenshot(context, bitmap, view);
      }
    } else {
      context.onError("截图失败", ApiError.clientError(20004));
    }
  }
}
