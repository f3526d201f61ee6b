package com.meituan.android.edfu.cardscanner.maskview;

/**
 * Told the zoom level a pinch asks for.
 */
public interface ZoomCallback {
    boolean applyZoom(float zoom);
}
