package com.meituan.passport.utils;

/**
 * Whether passport's main-process set-up (MainProcessInitializer) has run in this process; the
 * network receiver refetches config and login status only after it.
 */
public final class PassportInitHelper {

    private static volatile boolean initialized;

    private PassportInitHelper() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    static void setInitialized() {
        initialized = true;
    }
}
