/*
 * Posts each callback to a Handler on the main looper, so it runs later on the main thread rather
 * than the caller's; a null listener is skipped.
 */
package com.dianping.sdk.pike.service;

import android.os.Handler;
import android.os.Looper;

import com.dianping.sdk.pike.PikeBaseListener;

/**
 * Tells a sender's listener, on the main thread, how its operation ended.
 */
public final class PikeCallbackDispatcher {

    private static final PikeCallbackDispatcher INSTANCE = new PikeCallbackDispatcher();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static PikeCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchSuccess(final PikeBaseListener listener, String message) {
        if (listener != null) {
            // The success message stops here: onSuccess takes no argument, while onFailed gets
            // both the code and the message.
            main.post(listener::onSuccess);
        }
    }

    public void dispatchFailed(final PikeBaseListener listener, final int code, final String message) {
        if (listener != null) {
            main.post(() -> listener.onFailed(code, message));
        }
    }
}
