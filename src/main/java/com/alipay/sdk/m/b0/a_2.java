package com.alipay.sdk.m.b0;

import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.msc.modules.engine.MSCEngine;

/**
 * App code that the shrinker placed in this package: tells a mini-program engine that the user
 * took a screenshot, and reports the code of a cashier scene to CAT.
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

    /** Reports that the cashier reached the scene of code (e.g. the one-click pay's downgrade). */
    public static void j(int code) {
        CatUtils.report("paybiz_cashier_scene", code);
    }
}
