/*
 * Receives broadcasts about blank-screen monitoring of a web page and routes them by action. A
 * "began" action notifies startListener. A monitor-data action parses the JSON in the "data" extra
 * and compares its "url" with the url field. On a match it counts the payload, notifies
 * reportListener and passes the raw JSON and context info to BlankScreenReporter. The owner sets
 * url and both listeners on the public fields, and receivedCount caps matched reports per receiver
 * instance.
 */
package com.meituan.retail.elephant.web.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.ContextUtils;
import com.meituan.retail.elephant.web.utils.monitor.BlankScreenReporter;
import com.meituan.retail.elephant.web.utils.monitor.MonitorLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class BlankScreenBroadcastReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Payload URLs must equal this exactly; while it is null no payload matches, because getString
     * never yields null.
     */
    public String url;
    /**
     * Incremented only after a URL match, so unrelated pages never use up the limit.
     */
    public int receivedCount;
    public Listener startListener;
    public Listener reportListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Object[] args = {context, intent};
        // When PatchProxy.isSupport reports a replacement for this method, the call goes to
        // accessDispatch and the body below is skipped; every method here opens with the same
        // guard.
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "c58f487bda3681d1bc1d5b3d5042809a",
                4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "c58f487bda3681d1bc1d5b3d5042809a");
            return;
        }
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Any other action is ignored.
        switch (action) {
            case "com.meituan.retail.v.MCWebBlankScreenMonitor":
                handleMonitorData(intent, context);
                break;
            case "com.meituan.retail.v.MCWebBlankScreenMonitor.began":
                onMonitorBegan();
                break;
            default:
                break;
        }
    }

    /**
     * 白屏检测开始
     */
    private void onMonitorBegan() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "48b97f6ea12e74dd4a3fe4b0020a95b6",
                4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "48b97f6ea12e74dd4a3fe4b0020a95b6");
            return;
        }
        MonitorLogger.log("receive blank monitor started");
        if (startListener != null) {
            startListener.onEvent();
        }
    }

    /**
     * 检测白屏并上报
     */
    private void handleMonitorData(@NonNull Intent intent, @NonNull Context context) {
        Object[] args = {intent, context};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "034cce0fb164ad44a8a1be79568ae701",
                4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "034cce0fb164ad44a8a1be79568ae701");
            return;
        }
        // Counts 0, 1 and 2 pass, so at most three matching payloads are handled; later broadcasts
        // are dropped before any parsing.
        if (receivedCount > 2) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String blankMonitorData = bundle.getString("data");
        if (TextUtils.isEmpty(blankMonitorData)) {
            return;
        }
        boolean isTarget;
        // A payload that is not JSON or has no "url" key throws JSONException and is dropped
        // without being counted.
        try {
            JSONObject object = new JSONObject(blankMonitorData);
            String monitorUrl = object.getString("url");
            isTarget = TextUtils.equals(monitorUrl, url);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (!isTarget) return;
        receivedCount++;
        if (reportListener != null) {
            reportListener.onEvent();
        }
        // The original string is reported, not the parsed object, together with this receiver's
        // url.
        BlankScreenReporter.report(blankMonitorData, ContextUtils.getContextInfo(context), url);
    }

    /**
     * Takes no arguments, so listeners receive no payload data.
     */
    public interface Listener {
        void onEvent();
    }
}
