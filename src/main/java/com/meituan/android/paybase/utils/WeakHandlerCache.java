/*
 * Hands out one Handler per key from a WeakHashMap, so an entry is dropped once its key is no
 * longer strongly reachable; a null key gets a shared handler that ignores dispatched and sent
 * messages.
 */
package com.meituan.android.paybase.utils;

import android.os.Handler;
import android.os.Message;

import java.util.WeakHashMap;

public class WeakHandlerCache extends Handler {

    // 不分发、不发送任何消息的 Handler，用于 key 为 null 的情况
    public static final class NoOpHandler extends WeakHandlerCache {
        @Override
        public final void dispatchMessage(Message msg) {
        }

        @Override
        public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return false;
        }
    }

    public static final NoOpHandler noOpHandler = new NoOpHandler();

    public static WeakHandlerCache getHandler(Object key) {
        WeakHandlerCache handler = (WeakHandlerCache) handlers.get(key);
        if (key == null) {
            return noOpHandler;
        }
        if (handler == null) {
            // The no-argument Handler constructor binds to the calling thread's Looper, so the
            // first caller for a key fixes which thread runs that handler's messages.
            handler = new WeakHandlerCache();
            handlers.put(key, handler);
        }
        return handler;
    }

    public final void removeAllCallbacks() {
        // Passing null removes every pending callback and message of this handler.
        removeCallbacksAndMessages(null);
    }

    public static final WeakHashMap handlers = new WeakHashMap<>();
}
