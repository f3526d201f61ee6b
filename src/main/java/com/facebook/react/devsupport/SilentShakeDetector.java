package com.facebook.react.devsupport;

import android.hardware.SensorManager;

import com.facebook.react.common.ShakeDetector;

/**
 * MRN's shake detector for an engine's dev support manager: MRN shows no dev options menu on a
 * shake (its manager's menu is empty), so this detector never listens to the accelerometer.
 */
public class SilentShakeDetector extends ShakeDetector {
    public SilentShakeDetector() {
        super(() -> { });
    }

    @Override
    public void start(SensorManager manager) {
    }

    @Override
    public void stop() {
    }
}
