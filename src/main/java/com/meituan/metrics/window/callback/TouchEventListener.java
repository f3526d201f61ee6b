/*
 * Callback for a touch event seen on an activity's window; the activity argument is nullable.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

public interface TouchEventListener {
    void dispatchTouchEvent(@Nullable Activity activity, MotionEvent motionEvent);
}
