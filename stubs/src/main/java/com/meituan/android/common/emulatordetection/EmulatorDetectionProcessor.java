package com.meituan.android.common.emulatordetection;

import com.meituan.android.common.mtguard.MTGuard;

/**
 * STAND-IN for the device guard's native emulator detection, which can't be had: it answers what
 * the guard stand-in (MTGuard) answers, so no emulator is found.
 */
public final class EmulatorDetectionProcessor {
    private EmulatorDetectionProcessor() {
    }

    public static boolean getIsEmulator() {
        return MTGuard.isEmu();
    }

    /** What the detection found: empty, as it found nothing. */
    public static String getEmulatorInfo() {
        return getIsEmulator() ? "emulator" : "";
    }
}
