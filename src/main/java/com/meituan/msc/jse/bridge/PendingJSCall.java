package com.meituan.msc.jse.bridge;

import org.json.JSONArray;

/** A call into a JS module that waits until the JS context is ready. */
public final class PendingJSCall {
    public final String mModule;
    public final String mMethod;
    public final JSONArray mArguments;

    public PendingJSCall(String module, String method, JSONArray arguments) {
        this.mModule = module;
        this.mMethod = method;
        this.mArguments = arguments;
    }

    /** The arguments as JSON text; none gives "[]". */
    public String argumentsString() {
        return mArguments == null ? "[]" : mArguments.toString();
    }
}
