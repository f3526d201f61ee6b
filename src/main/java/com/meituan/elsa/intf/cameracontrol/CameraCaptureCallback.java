package com.meituan.elsa.intf.cameracontrol;

/**
 * Gets the outcome of taking a photo; the MSI camera's TakePhotoHandler is one.
 */
public interface CameraCaptureCallback {
}
