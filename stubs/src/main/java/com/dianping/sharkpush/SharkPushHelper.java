package com.dianping.sharkpush;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shark push channel's client (the push server can't be had): it keeps who
 * subscribed to which commands; with no server, a push arrives only through {@link #push}.
 */
public final class SharkPushHelper {
    /** Receives the pushes of the commands it subscribed to. */
    public interface PushCallback {
        void onReceive(String command, byte[] data);
    }

    private static final Map<String, PushCallback> callbacks = new ConcurrentHashMap<>();

    private SharkPushHelper() {
    }

    /** Opens the channel; with no push server there is nothing to connect to. */
    public static void init() {
    }

    /** Subscribes the callback to each '|'-separated command; returns 0, or -1 for no command. */
    public static int register(String commands, PushCallback callback) {
        if (commands == null || callback == null) {
            return -1;
        }
        for (String command : commands.split("\\|")) {
            callbacks.put(command, callback);
        }
        return 0;
    }

    /** What the push server does when it pushes: hands the data to the command's subscriber. */
    public static void push(String command, byte[] data) {
        PushCallback callback = callbacks.get(command);
        if (callback != null) {
            callback.onReceive(command, data);
        }
    }

    /** Closes the channel and drops every subscription. */
    public static void release() {
        callbacks.clear();
    }
}
