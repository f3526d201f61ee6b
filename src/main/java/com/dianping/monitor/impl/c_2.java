package com.dianping.monitor.impl;

/**
 * The monitor library's key for the CAT service's settings.
 */
public final class c_2 {
    public static final String a = "cat";

    private c_2() {
    }
}
