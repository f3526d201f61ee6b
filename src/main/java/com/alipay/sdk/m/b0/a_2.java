package com.alipay.sdk.m.b0;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * App code that the shrinker placed in this package: tells a mini-program engine that the user
 * took a screenshot.
 */
public final class a_2 {

    private a_2() {
    }

    /** Posts "onUserCaptureScreen" on the engine's event bus. */
    public static void h(MSCEngine engine) {
        if (engine != null) {
            engine.getEventBus().post("onUserCaptureScreen", null, null);
        }
    }
}
