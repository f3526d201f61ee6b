/*
 * Decides whether a touch on the screenshot preview is consumed. A press is consumed only inside
 * the horizontally centred preview image, and later events never are. Every event is consumed
 * while the bitmap or image view is missing.
 */
package com.meituan.android.screenshot;

import android.view.MotionEvent;
import android.view.View;

public final class PreviewTouchListener implements View.OnTouchListener {
  public final ScreenShotFloatWindowActivity activity;

  public PreviewTouchListener(ScreenShotFloatWindowActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    ScreenShotFloatWindowActivity activity = this.activity;
    if (activity.previewBitmap != null && activity.screenshotImage != null) {
      // Example: a 1080x1920 bitmap in a view 1000 wide and 800 tall scales to 450 wide, with 275
      // padding per side, so a press counts only for x strictly between 275 and 725.
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        // 获取当前预览图的宽度
        int previewWidth = (int) ((float) activity.previewBitmap.getWidth() / (float) activity.previewBitmap.getHeight() * activity.screenshotImage.getHeight());
        // 居中显示
        int paddingWidth = (activity.screenshotImage.getWidth() - previewWidth) / 2;
        // 按下位置落在预览图范围内时消费该事件
        return event.getX() > paddingWidth && event.getX() < previewWidth + paddingWidth;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }
}
