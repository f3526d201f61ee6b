package com.dianping.live.live.livefloat;

/**
 * The live float window's state: floatMode 1 pauses the player when the app leaves the
 * foreground, 2 pauses it only when the float pause switch says so; 0 is no float window.
 */
public final class LiveFloatManager {
    public static volatile int floatMode = 0;

    private LiveFloatManager() {
    }
}
