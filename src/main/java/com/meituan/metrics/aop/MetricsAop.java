/*
 * Wraps PendingIntent.getActivity so that each activity PendingIntent built through it first
 * reports an intent state to MetricsRuntime: PENDING for a non-null intent, UNKNOWN for null. All
 * arguments then pass unchanged to the platform call.
 */
package com.meituan.metrics.aop;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.MetricsRuntime;

@Keep
public class MetricsAop {

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        setStartIntentInfo(intent);
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    private static void setStartIntentInfo(Intent intent) {
        Logger2.debugFormatted("Metrics.BgExp", "setStartIntentInfo-Pending: %s", intent);
        // The state is reported before the PendingIntent exists, so it is recorded even if the
        // platform call that follows throws.
        if (intent == null) {
            MetricsRuntime.getInstance().onIntentState(MetricsRuntime.IntentState.UNKNOWN);
        } else {
            MetricsRuntime.getInstance().onIntentState(MetricsRuntime.IntentState.PENDING);
        }
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags, Bundle bundle) {
        setStartIntentInfo(intent);
        return PendingIntent.getActivity(context, requestCode, intent, flags, bundle);
    }
}
