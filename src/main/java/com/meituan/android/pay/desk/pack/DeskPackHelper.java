package com.meituan.android.pay.desk.pack;

import android.content.Context;

import com.meituan.android.pay.common.payment.utils.PaymentPreferences;

/**
 * Keeps the scene the next verify of the pay desk runs in: "credit_open" after credit pay was
 * opened (the desk refreshes), or the scene a page marks (e.g. "cashier_retain" when the user goes
 * on from the retain dialog). A marked scene goes into the pay preferences under "verify_scene".
 */
public final class DeskPackHelper {

    private static final DeskPackHelper INSTANCE = new DeskPackHelper();

    private String verifyScene;

    private DeskPackHelper() {
    }

    public static DeskPackHelper getInstance() {
        return INSTANCE;
    }

    public void setCreditOpenVerifyScene() {
        verifyScene = "credit_open";
    }

    public void markScene(Context context, String scene) {
        verifyScene = scene;
        if (context != null) {
            PaymentPreferences.putString(context, "verify_scene", scene);
        }
    }
}
