/*
 * Gesture callback for MSCPageView: while scrollListenEnabled is set, onScroll requires a non-null
 * renderer (NullPointerException otherwise), then returns the default result.
 */
package com.meituan.msc.modules.page.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Objects;

public final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
  public final MSCPageView pageView;

  public ViewGestureListener(MSCPageView pageView) {
    this.pageView = pageView;
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (pageView.scrollListenEnabled) {
      Objects.requireNonNull(pageView.getRenderer());
    }
    return super.onScroll(e1, e2, distanceX, distanceY);
  }
}
