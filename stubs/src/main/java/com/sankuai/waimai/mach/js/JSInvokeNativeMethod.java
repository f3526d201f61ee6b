package com.sankuai.waimai.mach.js;

import com.sankuai.waimai.mach.jsv8.JSInvokeCallback;

/** Stand-in for the Mach card engine's native module seen from card scripts: its module name, methods and calls. */
public interface JSInvokeNativeMethod {
    String[] methods();

    String module();

    void invoke(String method, String params, String callbackId, JSInvokeCallback callback);
}
