package com.meituan.android.common.fingerprint;

/**
 * What an opened camera supports, handed to the record view once the camera has opened.
 */
public class CameraControlParam {
    public boolean zoomSupported;
    public boolean focusSupported;
    public boolean faceDetectSupported;
}
