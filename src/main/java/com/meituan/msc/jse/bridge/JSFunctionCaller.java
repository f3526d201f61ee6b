package com.meituan.msc.jse.bridge;

import org.json.JSONArray;

/** Calls method of the JS module module with the arguments args. */
public interface JSFunctionCaller {
    void callFunction(String module, String method, JSONArray args);
}
