package com.meituan.android.cashier.common;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meituan.android.hybridcashier.utils.CashierUtils;

/**
 * Device facts the cashier's routing requests carry.
 */
public final class CashierCommonUtils {

    private CashierCommonUtils() {
    }

    /** The pay apps on the phone, as CashierUtils flags them. */
    public static int getInstalledApps(Context context) {
        return CashierUtils.getInstalledAppFlags(context);
    }

    /** The device facts last collected (root flag and pay apps), as JSON. */
    public static String getDeviceInfo() {
        JsonObject json = new JsonObject();
        json.addProperty("is_root", com.alipay.sdk.m.l0.c_2.s().getString("is_root", "-1"));
        json.addProperty("installed_apps", com.alipay.sdk.m.l0.c_2.s().getInteger("installed_apps", 0));
        return json.toString();
    }
}
