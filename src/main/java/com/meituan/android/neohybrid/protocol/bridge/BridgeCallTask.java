/*
 * Carries an async bridge result to the main thread: dispatchResult posts this task when called
 * off the main thread, and run calls dispatchResult again there to deliver it.
 */
package com.meituan.android.neohybrid.protocol.bridge;

import com.google.gson.JsonObject;

/**
 * 切换到主线程后分发桥调用结果
 */
public final class BridgeCallTask implements Runnable {

    public final NeoBridge bridge;

    public final int code;
    public final String method;
    public final JsonObject data;

    public BridgeCallTask(NeoBridge bridge, int code, String method, JsonObject data) {
        this.bridge = bridge;
        this.code = code;
        this.method = method;
        this.data = data;
    }

    @Override
    public final void run() {
        bridge.dispatchResult(code, method, data);
    }
}
