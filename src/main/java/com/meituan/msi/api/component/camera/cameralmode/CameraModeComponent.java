package com.meituan.msi.api.component.camera.cameralmode;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.meituan.elsa.intf.cameracontrol.CameraCaptureCallback;
import com.meituan.elsa.intf.cameracontrol.CameraControlObserver;

import java.util.Map;

/**
 * The MSI camera component as a camera view reports to it: the camera's events, and the outcome
 * of taking a photo.
 */
public class CameraModeComponent {

    /** The camera's events a page listens for. */
    public interface CameraEventHandler extends CameraControlObserver {
        void onError(int errorCode, String description);

        void onZoomChanged(float ratio, float factor);

        void onTap(PointF dip, boolean isDoubleTap);

        void onLightChanged(boolean isDark);
    }

    /** The outcome of taking a photo: the picture with its EXIF attributes, or why it failed. */
    public interface TakePhotoHandler extends CameraCaptureCallback {
        void onSuccess(Bitmap bitmap, Map<String, Object> exifAttributes);

        void onFailure(String message);
    }
}
