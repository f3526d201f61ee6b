package com.dianping.sharkpush;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shark push channel's client (the push server can't be had): it keeps who
 * subscribed to which commands and hands a push to them; with no server, no push arrives on its own.
 */
public final class SharkPushHelper {
    /** Receives the pushes of the commands it subscribed to. */
    public interface PushCallback {
        void onReceive(String command, byte[] data);
    }

    private static final Map<String, PushCallback> callbacks = new ConcurrentHashMap<>();
    private static volatile boolean started;

    private SharkPushHelper() {
    }

    /** Opens the channel; later subscriptions are kept until release. */
    public static void init() {
        started = true;
    }

    /** Subscribes the callback to each '|'-separated command; returns 0, or -1 for no command. */
    public static int register(String commands, PushCallback callback) {
        if (commands == null || callback == null) {
            return -1;
        }
        init();
        for (String command : commands.split("\\|")) {
            callbacks.put(command, callback);
        }
        return 0;
    }

    /** Hands a push to the callback of its command; false when nobody subscribed to it. */
    public static boolean dispatch(String command, byte[] data) {
        PushCallback callback = started ? callbacks.get(command) : null;
        if (callback == null) {
            return false;
        }
        callback.onReceive(command, data);
        return true;
    }

    /** Closes the channel and drops every subscription. */
    public static void release() {
        started = false;
        callbacks.clear();
    }
}
