package com.meituan.android.common.weaver.impl.natives;

/**
 * Told of the user's gestures on a watched window; WindowCallbackWrapper casts a non-null handler
 * to FfpCallback.
 */
public interface GestureHandler {
    void onGestureStart();

    void onGestureEnd();
}
