package com.meituan.retail.c.android.utils.aop;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** The guarded form of Context.sendBroadcast: a refused broadcast is logged. */
public final class GuardedBroadcast {
    private GuardedBroadcast() {
    }

    public static void sendBroadcast(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (SecurityException e) {
            Log.w("PrivacyAop", "sendBroadcast refused", e);
        }
    }
}
