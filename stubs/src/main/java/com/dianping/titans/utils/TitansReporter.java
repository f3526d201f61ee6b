// Plain stand-in for the titans web container's reporter (the engine is not rebuilt here): its web-view log lines go to the log.
package com.dianping.titans.utils;

import android.util.Log;

public final class TitansReporter {

    private TitansReporter() {
    }

    public static void webviewLog(String tag, String message) {
        Log.i("Titans", tag + ": " + message);
    }
}
