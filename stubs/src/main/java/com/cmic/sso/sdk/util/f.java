package com.cmic.sso.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Stand-in for the carrier SDK's operator lookup (not served by any registry): names the carrier
 * of the SIM from its MCC/MNC, read through the context given to the SDK (a_2.e).
 */
public final class f {

    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    /**
     * "1" for China Mobile, "2" for China Unicom, "3" for China Telecom, "-1" for any other SIM,
     * no SIM, or before the SDK has a context.
     */
    public String b(Object unused) {
        Context context = com.cmic.sso.sdk.auth.SdkContext.get();
        if (context == null) {
            return "-1";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return "-1";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "1";
            case "46001":
            case "46006":
            case "46009":
                return "2";
            case "46003":
            case "46005":
            case "46011":
                return "3";
            default:
                return "-1";
        }
    }
}
