package com.meituan.msc.modules.manager;

import org.json.JSONArray;

/** Turns module results into the argument lists of JS callbacks. */
public final class ArgumentsConverter {

    private static final ArgumentsConverter INSTANCE = new ArgumentsConverter();

    private ArgumentsConverter() {
    }

    public static ArgumentsConverter getInstance() {
        return INSTANCE;
    }

    /** A module result as a JS callback's argument list, the way the web-view bridge turns it (BridgeDataConverter). */
    public JSONArray convert(Object result) {
        return BridgeDataConverter.getInstance().toJSONArray(result);
    }

    /**
     * A native engine map as a one-element argument list; such maps come only from the native JS
     * engine, which is not part of this build.
     */
    public static JSONArray fromNativeMap(Object nativeMap) {
        throw new UnsatisfiedLinkError("native JS engine not loaded");
    }
}
