package com.meituan.msi.api.capturescreen;

import android.content.Context;

/**
 * 截屏回调接口
 */
public interface ScreenCaptureCallback {
  /**
   * 是否需要响应截屏事件
   * @return {@code false} 不需要，否则需要
   */
  boolean shouldCapture();

  void onScreenshot();

  /**
   * Used for the storage read permission check before screenshots are queried.
   */
  Context getContext();
}
