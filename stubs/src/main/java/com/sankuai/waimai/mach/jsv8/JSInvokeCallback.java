package com.sankuai.waimai.mach.jsv8;

/** Stand-in for the Mach card engine's script callback: the result of a native call goes back under its callback id. */
public interface JSInvokeCallback {
    void onResult(String callbackId, String result);
}
