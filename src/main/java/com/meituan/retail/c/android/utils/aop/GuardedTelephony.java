package com.meituan.retail.c.android.utils.aop;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/** The guarded form of TelephonyManager.listen: a refused listen (no phone permission) is logged. */
public final class GuardedTelephony {
    private GuardedTelephony() {
    }

    @SuppressWarnings("deprecation")
    public static void listen(TelephonyManager manager, PhoneStateListener listener, int events) {
        try {
            manager.listen(listener, events);
        } catch (SecurityException e) {
            Log.w("PrivacyAop", "listen refused", e);
        }
    }
}
