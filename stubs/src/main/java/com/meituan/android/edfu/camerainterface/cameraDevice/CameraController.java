package com.meituan.android.edfu.camerainterface.cameraDevice;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;

/**
 * Stand-in for the edfu camera SDK's controller (a camera device, not rebuilt here).
 */
public interface CameraController {
    void open();

    void reset();

    void setCameraSize(Size size);

    void setAspectRatio(AspectRatio ratio);

    float getMinZoom();

    float getMaxZoom();

    void setZoom(float zoom);

    void setPictureCallback(CameraDevice.PictureCallback callback);

    void takePicture();
}
