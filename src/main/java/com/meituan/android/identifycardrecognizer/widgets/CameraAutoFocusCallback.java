/*
 * Receives the auto focus result for a CameraPreview, forwards it to the preview's listener cast
 * to CameraFragmentCallback, and locks the camera only when focus succeeded.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.hardware.Camera;

import com.meituan.android.identifycardrecognizer.fragment.CameraFragmentCallback;

public final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {

    public final CameraPreview preview;

    @Override
    public final void onAutoFocus(boolean isFocus, Camera camera) {
        CameraPreview.CameraPreviewListener listener = preview.listener;
        // A null listener skips reporting. The camera is still locked on success.
        if (listener != null) {
            ((CameraFragmentCallback)listener).onAutoFocusResult(isFocus);
        }

        if (isFocus) {
            preview.camera.lock();
        }
    }

    public CameraAutoFocusCallback(CameraPreview preview) {
        this.preview = preview;
    }
}
