package tv.acfun.core.player.mask.util;

import android.util.Log;

/**
 * Stand-in for the AcFun danmaku mask SDK's log (the SDK is not served): writes to the system log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
