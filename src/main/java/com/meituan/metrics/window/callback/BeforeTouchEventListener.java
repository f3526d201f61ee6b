/*
 * Touch listener that also gets a call before the window's original callback handles each touch.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

public interface BeforeTouchEventListener extends TouchEventListener {
    void dispatchBeforeTouchEvent(@Nullable Activity activity, MotionEvent motionEvent);
}
