package com.meituan.android.cashier.hybridwrapper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.hybridcashier.HybridCashierAPI;
import com.meituan.android.paycommon.lib.IInitSDK;

/**
 * Sets up the hybrid cashier once (service key "hybridcashier"): at the pay SDK's start, or at the
 * latest when the router first opens it.
 */
public class HybridCashierInit implements IInitSDK {
    public static boolean initialized;

    @Override
    public void init(@NonNull Context context) {
        init(context, true);
    }

    public static synchronized void init(Context context, boolean fromSdk) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        new HybridCashierAPI().init(context.getApplicationContext());
    }

    public static void init(android.app.Activity activity) {
        init(activity, false);
    }
}
