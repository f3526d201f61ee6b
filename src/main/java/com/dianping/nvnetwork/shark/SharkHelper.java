package com.dianping.nvnetwork.shark;

/**
 * Shark's shared helpers. {@link #initFlag} is read to make sure this class has been loaded
 * before the cellular manager is set up.
 */
public final class SharkHelper {

    public static volatile int initFlag;

    private SharkHelper() {
    }
}
