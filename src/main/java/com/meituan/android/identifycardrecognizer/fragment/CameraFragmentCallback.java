package com.meituan.android.identifycardrecognizer.fragment;

/**
 * What the camera preview reports to the fragment that shows it: the result of each auto-focus
 * and the HSL of a preview frame's vibrant swatch.
 */
public interface CameraFragmentCallback {

    void onAutoFocusResult(boolean isFocus);

    void onPreviewHsl(float[] hsl);
}
