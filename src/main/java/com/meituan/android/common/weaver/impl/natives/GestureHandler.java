package com.meituan.android.common.weaver.impl.natives;

/**
 * Marker type; WindowCallbackWrapper casts a non-null handler to FfpCallback.
 */
public interface GestureHandler {
}
