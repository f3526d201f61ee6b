/*
 * Wraps an android.hardware.Camera under a tag and forwards preview, focus, parameter and
 * lifecycle calls to it. The camera is assigned only by setCamera, openCamera or
 * openDefaultCamera, and each of these assigns it only when TrafficPrivacyHelper.reportPrivacyCall
 * returns true for the tag. Forwarding methods do nothing, or return null or false, while no
 * camera is held, so callers must open or set one first. Picture taking is not called directly: it
 * is wrapped in a task and handed to the ApiInvoker together with the tag.
 */
package com.meituan.android.privacy.proxy;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.view.SurfaceHolder;

import com.meituan.android.privacy.interfaces.CameraController;
import com.meituan.passport.interceptor.TrafficPrivacyHelper;

import java.io.IOException;

public final class CameraProxy implements CameraController {
    /**
     * Null until setCamera, openCamera or openDefaultCamera assigns it.
     */
    public Camera camera;
    public String tag;
    /**
     * Receives the picture tasks built in takePicture and takePictureLegacy.
     */
    public ApiInvoker taskRunner = new ApiInvoker();

    @Override
    public final void addCallbackBuffer(byte[] buffer) {
        // Every void forwarding method below uses this same guard and returns without effect when
        // no camera is held.
        if (this.camera != null) {
            this.camera.addCallbackBuffer(buffer);
        }
    }

    @Override
    public final void autoFocus(AutoFocusCallback autoFocusCallback) {
        if (this.camera != null) {
            this.camera.autoFocus(autoFocusCallback);
        }
    }

    @Override
    public final void cancelAutoFocus() {
        if (this.camera != null) {
            this.camera.cancelAutoFocus();
        }
    }

    @Override
    public final Camera getCamera() {
        // Returns the raw camera, which is null until one of the gated open or set calls succeeds.
        return this.camera;
    }

    @Override
    public final Parameters getParameters() {
        // Returns null rather than throwing when no camera is held.
        return this.camera != null ? this.camera.getParameters() : null;
    }

    // Turns the shutter sound off; true only if the camera accepted that.
    @Override
    public final boolean isPreviewing() {
        return this.camera != null && this.camera.enableShutterSound(false);
    }

    @Override
    public final void lock() {
        if (this.camera != null) {
            this.camera.lock();
        }
    }

    @Override
    public final void release() {
        if (this.camera != null) {
            this.camera.release();
        }
    }

    /**
     * Stores the given camera, which may be null, only if the report call returns true; otherwise
     * the current camera is kept.
     */
    public final void setCamera(Camera camera) {
        if (TrafficPrivacyHelper.reportPrivacyCall("Camera", this.tag, "c_camera")) {
            this.camera = camera;
        }
    }

    @Override
    public final void setDisplayOrientation(int i) {
        if (this.camera != null) {
            this.camera.setDisplayOrientation(i);
        }
    }

    @Override
    public final void setErrorCallback(ErrorCallback errorCallback) {
        if (this.camera != null) {
            this.camera.setErrorCallback(errorCallback);
        }
    }

    @Override
    public final void setOneShotPreviewCallback(PreviewCallback previewCallback) {
        if (this.camera != null) {
            this.camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    @Override
    public final void setParameters(Parameters parameters) {
        if (this.camera != null) {
            this.camera.setParameters(parameters);
        }
    }

    @Override
    public final void setPreviewCallback(PreviewCallback previewCallback) {
        if (this.camera != null) {
            this.camera.setPreviewCallback(previewCallback);
        }
    }

    @Override
    public final void setPreviewCallbackWithBuffer(PreviewCallback previewCallback) {
        if (this.camera != null) {
            this.camera.setPreviewCallbackWithBuffer(previewCallback);
        }
    }

    @Override
    public final void setPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException {
        // An IOException from the camera reaches the caller; with no camera held, nothing is
        // thrown.
        if (this.camera != null) {
            this.camera.setPreviewDisplay(surfaceHolder);
        }
    }

    @Override
    public final void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException {
        if (this.camera != null) {
            this.camera.setPreviewTexture(surfaceTexture);
        }
    }

    @Override
    public final void startPreview() {
        if (this.camera != null) {
            this.camera.startPreview();
        }
    }

    @Override
    public final void stopPreview() {
        if (this.camera != null) {
            this.camera.stopPreview();
        }
    }

    @Override
    public final void takePicture(PictureCallback pictureCallback) {
        if (this.camera != null) {
            // The task calls the four-callback takePicture with only the JPEG callback set. The id
            // string and the tag go to invoke along with the name list.
            this.taskRunner.invoke("cmr.takePic", this.tag, new String[]{"Camera"}, new CameraTakePictureWithPostviewTask(this, pictureCallback), false);
        }
    }

    @Override
    public final void takePictureLegacy(PictureCallback pictureCallback) {
        if (this.camera != null) {
            // Uses the same id as takePicture, but the task calls the three-callback takePicture
            // overload.
            this.taskRunner.invoke("cmr.takePic", this.tag, new String[]{"Camera"}, new CameraTakePictureJpegTask(this, pictureCallback), false);
        }
    }

    @Override
    public final void unlock() {
        if (this.camera != null) {
            this.camera.unlock();
        }
    }

    public CameraProxy(String tag) {
        this.tag = tag;
    }

    /**
     * Opens camera i, but only after the report call allows it and at least one camera exists.
     */
    public final void openCamera(int i) {
        if (TrafficPrivacyHelper.reportPrivacyCall("Camera", this.tag, "c_camera")) {
            // With zero cameras, this throws IllegalArgumentException instead of calling
            // Camera.open.
            if (Camera.getNumberOfCameras() == 0) {
                throw new IllegalArgumentException("DefCamera: No camera found");
            }
            this.camera = Camera.open(i);
        }
    }

    public final void openDefaultCamera() {
        if (TrafficPrivacyHelper.reportPrivacyCall("Camera", this.tag, "c_camera")) {
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 0) {
                throw new IllegalArgumentException("DefCamera: No camera found");
            }
            // Prefer the first back-facing camera, else fall back to camera 0.
            int i = 0;
            while (i < numberOfCameras) {
                CameraInfo cameraInfo = new CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                // A facing value of 0 is CameraInfo.CAMERA_FACING_BACK.
                if (cameraInfo.facing == 0) {
                    break;
                }
                i++;
            }
            // With cameras facing [1, 0], the loop stops at i = 1 and camera 1 opens. With [1, 1],
            // i reaches 2, equal to the count, so camera 0 opens.
            this.camera = i < numberOfCameras ? Camera.open(i) : Camera.open(0);
        }
    }
}
