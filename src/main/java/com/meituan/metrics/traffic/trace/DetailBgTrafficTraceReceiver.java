/*
 * Switches detailed traffic tracing from broadcasts with action "bgTraffic", picking the step by
 * the "type" extra. enableTrace turns tracing on and disableTrace turns it off. disableSaveTrace
 * and disableCleanResetTrace turn it off before calling saveTrace or resetTrace. Intents without
 * an action or extras, and unknown types, are ignored.
 */
package com.meituan.metrics.traffic.trace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.metrics.traffic.TrafficManager;

public class DetailBgTrafficTraceReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null || intent.getAction() == null || intent.getExtras() == null) {
      return;
    }

    String action = intent.getAction();
    // Rejects an empty action string, which the null check above lets through.
    if (TextUtils.isEmpty(action)) {
      return;
    }

    String type = intent.getExtras().getString("type");
    if ("bgTraffic".equals(action) && "enableTrace".equals(type)) {
      TrafficManager.getInstance().setDetailTraceEnabled(true);
    } else if ("bgTraffic".equals(action) && "disableTrace".equals(type)) {
      TrafficManager.getInstance().setDetailTraceEnabled(false);
    } else if ("bgTraffic".equals(action) && "disableSaveTrace".equals(type)) {
      TrafficManager.getInstance().setDetailTraceEnabled(false);
      TrafficManager.getInstance().saveTrace();
    } else if ("bgTraffic".equals(action) && "disableCleanResetTrace".equals(type)) {
      TrafficManager.getInstance().setDetailTraceEnabled(false);
      TrafficManager.getInstance().resetTrace();
    }
  }
}
