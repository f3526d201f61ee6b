/*
 * Handles "bgTraffic" broadcasts by switching background traffic tracing on or off in the
 * TrafficManager singleton. Which change happens depends on the "type" string extra. Some types
 * also save, or clean and reset, the collected trace. Saving always comes after tracing is
 * switched off.
 */
package com.meituan.metrics.traffic.trace.bg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.metrics.traffic.TrafficManager;

public class DetailBgTrafficTraceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action or extras are dropped before any extra is read, so the
        // getExtras() call below cannot return null.
        if (intent !=null && intent.getAction() != null && intent.getExtras() != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            String type = intent.getExtras().getString("type");
            // An unknown or missing "type" matches no branch, so the broadcast is ignored.
            if ("bgTraffic".equals(action) && "enableTrace".equals(type)) {
                TrafficManager.getInstance().setTraceEnabled(true);
            } else if ("bgTraffic".equals(action) && "disableTrace".equals(type)) {
                TrafficManager.getInstance().setTraceEnabled(false);
            } else if ("bgTraffic".equals(action) && "disableSaveTrace".equals(type)) {
                TrafficManager.getInstance().setTraceEnabled(false);
                TrafficManager.getInstance().saveTrace();
            } else if ("bgTraffic".equals(action) && "disableCleanResetTrace".equals(type)) {
                TrafficManager.getInstance().setTraceEnabled(false);
                TrafficManager.getInstance().cleanAndResetTrace();
            } else if ("bgTraffic".equals(action) && "saveTrace".equals(type)) {
                // Saves the trace but leaves tracing enabled or disabled as it was.
                TrafficManager.getInstance().saveTrace();
            }
        }
    }
}
