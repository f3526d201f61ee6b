package org.chromium.meituan.net.impl;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import java.util.HashMap;
import java.util.Map;

/** The engine built from a builder. */
public class CronetUrlRequestContext extends org.chromium.meituan.net.h {
    /** Guards the listener map. */
    public final Object k = new Object();
    /** Finished-request listeners and their wrappers. */
    public final Map<Object, Object> t = new HashMap<>();
    public final a_2 builder;

    public CronetUrlRequestContext(a_2 builder) {
        this.builder = builder;
    }
}
