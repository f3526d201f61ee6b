package com.dianping.monitor.impl;

/**
 * The monitor library's key for the CAT service's settings.
 */
public final class CatKeys {
    public static final String SERVICE_KEY = "cat";

    private CatKeys() {
    }
}
