package com.meituan.android.edfu.mbar.camera.decode.impl;

/**
 * What a scan camera reports of itself: whether its torch is on and whether there is light enough.
 */
public final class CameraState {
    private final boolean torchOn;
    private final boolean lightSufficient;

    public CameraState(boolean torchOn, boolean lightSufficient) {
        this.torchOn = torchOn;
        this.lightSufficient = lightSufficient;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public boolean isLightSufficient() {
        return lightSufficient;
    }
}
