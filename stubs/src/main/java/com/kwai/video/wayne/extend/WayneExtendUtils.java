package com.kwai.video.wayne.extend;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): whether the player's native library load is skipped; it isn't.
 */
public final class WayneExtendUtils {
    private WayneExtendUtils() {
    }

    public static boolean shouldSkipSoLoad() {
        return false;
    }
}
