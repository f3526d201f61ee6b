package com.dianping.base.push.pushservice;

/**
 * Whether a login request is in flight; the login flows clear it when their request ends.
 */
public final class LoginProgress {

    private static volatile boolean running;

    private LoginProgress() {
    }

    public static void setRunning(boolean value) {
        running = value;
    }
}
