/*
 * Decides for each MotionEvent whether to intercept it, returning a boolean.
 */
package com.dianping.shield.component.interfaces;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean intercept(MotionEvent event);
}
