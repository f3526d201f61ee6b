package com.meituan.android.edfu.camerainterface.cameraOrientation;

/**
 * Stand-in for the edfu camera SDK's camera orientation detector (a device sensor, not rebuilt
 * here): only its listener type, which an OrientationDetector takes.
 */
public final class CameraOrientationDetector {
    private CameraOrientationDetector() {
    }

    /** Told of the device's tilt, rotation and snapped orientation. */
    public interface OrientationListener extends OrientationDetector.OrientationCallback {
        void onTiltChanged(int degrees);

        void onRotationChanged(int degrees);

        @Override
        void onOrientationChanged(int orientation);
    }
}
