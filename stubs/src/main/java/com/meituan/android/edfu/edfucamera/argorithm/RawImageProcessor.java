package com.meituan.android.edfu.edfucamera.argorithm;

/**
 * Stand-in for the edfu camera SDK's frame processor (a camera device, not rebuilt here): the
 * camera view hands each preview frame to onRawImage.
 */
public abstract class RawImageProcessor {
    public abstract void onRawImage(RawImage rawImage);

    public void onDestroy() {
    }
}
