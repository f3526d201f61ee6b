package com.meituan.msc.modules.manager;

import org.json.JSONArray;

/** Turns module results into the argument lists of JS callbacks. */
public final class ArgumentsConverter {

    private ArgumentsConverter() {
    }

    /**
     * A native engine map as a one-element argument list; such maps come only from the native JS
     * engine, which is not part of this build.
     */
    public static JSONArray fromNativeMap(Object nativeMap) {
        throw new UnsatisfiedLinkError("native JS engine not loaded");
    }
}
