// Plain stand-in for the web kernel's message channel to the host (the mtwebkit kernel is not rebuilt here): each message is written to the log.
package com.meituan.mtwebkit.internal.channel;

import android.util.Log;

public final class MessageChannel {

    private MessageChannel() {
    }

    public static void send(String type, String eventName, String message) {
        Log.i("MTWebView", type + " " + eventName + ": " + message);
    }
}
