package com.kwai.video.ksmediaplayerkit.Logger;

import android.util.Log;

/**
 * Stand-in for the Kwai media player SDK (not served by any registry): writes to the system log.
 */
public final class PlayerLog {
    private PlayerLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
