/*
 * Receives a broadcast whose "message" extra holds JSON, pulls the log date and network type out
 * of its "extra" object and passes them to LogReporter.reportLog. Each method first asks
 * PatchProxy whether a replacement is registered in changeQuickRedirect and, if so, hands the call
 * over and skips its own body.
 */
package com.dianping.base.push.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.log.LogReporter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class LogReportReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogReportReceiver() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6460445fbb14d72d884ea18856b6ec70", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6460445fbb14d72d884ea18856b6ec70", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, "dc82f56df8b2e03698fc861bb8421773", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "dc82f56df8b2e03698fc861bb8421773", new Class[]{Context.class, Intent.class}, Void.TYPE);
            return;
        }
        if (intent == null)
            return;
        try {
            String message = intent.getStringExtra("message");
            if (TextUtils.isEmpty(message))
                return;
            // Expects text shaped like {"extra":{"logdate":...,"networkType":...}}; malformed text
            // or a missing key throws JSONException, which the catch below turns into a printed
            // stack trace with nothing reported.
            JSONObject json = new JSONObject(message);
            json = json.getJSONObject("extra");
            // The second argument of reportLog is always null from this receiver.
            LogReporter.reportLog(json.getString("logdate"), null, json.getString("networkType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
