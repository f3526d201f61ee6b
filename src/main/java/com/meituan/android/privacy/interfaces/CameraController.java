/*
 * Declares a wrapper, gated by the Camera permission tag, over android.hardware.Camera. It covers
 * locking, unlocking and release, getting and setting parameters, and sending preview output to a
 * SurfaceHolder or a SurfaceTexture. It also covers preview frame callbacks, autofocus and picture
 * capture, where both picture methods take only a jpeg callback.
 */
package com.meituan.android.privacy.interfaces;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

@RequiresPermission("Camera")
public interface CameraController {
    Camera getCamera();

    void setErrorCallback(Camera.ErrorCallback error);

    void lock();

    void unlock();

    void release();

    void setParameters(Camera.Parameters parameters);

    Camera.Parameters getParameters();

    /**
     * Both preview-target setters declare IOException, so callers must handle it whichever surface
     * type they use.
     */
    void setPreviewDisplay(SurfaceHolder holder) throws IOException;

    void setPreviewTexture(SurfaceTexture st) throws IOException;

    void startPreview();

    void setDisplayOrientation(int displayOrientation);

    void takePicture(Camera.PictureCallback jpeg);

    void stopPreview();

    boolean isPreviewing();

    void setPreviewCallback(Camera.PreviewCallback cb);

    void setOneShotPreviewCallback(Camera.PreviewCallback cb);

    void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb);

    void addCallbackBuffer(byte[] callbackBuffer);

    /**
     * @param cb 自动对焦回调接口
     */
    void autoFocus(Camera.AutoFocusCallback cb);

    void cancelAutoFocus();

    void takePictureLegacy(Camera.PictureCallback jpeg);
}
