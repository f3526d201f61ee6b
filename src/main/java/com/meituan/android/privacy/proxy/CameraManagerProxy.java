/*
 * Looks up the camera system service from the given context during construction and discards it.
 */
package com.meituan.android.privacy.proxy;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PackageInfoProvider;

public final class CameraManagerProxy implements PackageInfoProvider {
    public CameraManagerProxy(@NonNull Context context) {
        // A failed lookup, including one from a null context, is swallowed, so construction still
        // completes.
        try {
            // Only looks the service up; the result is not kept.
            CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
        } catch (Exception e) {
        }
    }
}
