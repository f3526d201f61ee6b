package com.sankuai.xm.chatkit.util;

import com.sankuai.xm.log.XmLogger;

/** The chat kit's log, written to the IM SDK's log under the tag "chatkit". */
public final class ChatKitLogger {
    private static final String TAG = "chatkit";

    private ChatKitLogger() {
    }

    public static void log(String message) {
        XmLogger.getInstance().debug(TAG, "%s", message);
    }

    public static void debug(String message) {
        XmLogger.getInstance().debug(TAG, "%s", message);
    }

    public static void info(String message) {
        XmLogger.getInstance().info(TAG, "%s", message);
    }

    public static void error(String message) {
        XmLogger.getInstance().error(TAG, "%s", message);
    }
}
