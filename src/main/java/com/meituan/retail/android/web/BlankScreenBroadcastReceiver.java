/*
 * Receives two broadcast actions for one monitored page URL. A start signal fires startedListener;
 * a blank-screen signal, once validated, fires finishedListener and reports the event through
 * WebReporter. Each instance counts its accepted blank-screen events and stops handling them after
 * three. Events for other pages are dropped by comparing the url field of the JSON carried in the
 * data extra against this receiver's url.
 */
package com.meituan.retail.android.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.meituan.retail.common.android.utils.NetworkUtils;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class BlankScreenBroadcastReceiver extends BroadcastReceiver {
    /**
     * A redirect reported through this field replaces the body of any method below, including the
     * constructor's field assignments.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 需要监控的url
     */
    public String url;

    /**
     * 已经接收到的次数
     */
    public int receivedCount;

    /**
     * 开始监控的回调
     */
    public BlankScreenListener startedListener;

    /**
     * 捕获到白屏时的回调
     */
    public BlankScreenListener finishedListener;

    public BlankScreenBroadcastReceiver(String url, BlankScreenListener startedListener, BlankScreenListener finishedListener) {
        if (PatchProxy.isSupport(new Object[]{url, startedListener, finishedListener}, this, changeQuickRedirect, 7747324)) {
            PatchProxy.accessDispatch(new Object[]{url, startedListener, finishedListener}, this, changeQuickRedirect, 7747324);
            return;
        }

        this.url = url;
        this.receivedCount = 0;
        this.startedListener = startedListener;
        this.finishedListener = finishedListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, 621350)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, 621350);
            return;
        }

        // Null intents and missing or empty actions are ignored; unknown actions fall through the
        // switch with no effect.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "com.meituan.retail.v.MCWebBlankScreenMonitor":
                onBlankScreenDetected(intent, context);
                break;
            case "com.meituan.retail.v.MCWebBlankScreenMonitor.began":
                onBlankScreenMonitorBegan();
                break;
        }
    }

    /**
     * 捕获到白屏后的回调
     */
    private void onBlankScreenDetected(Intent intent, Context context) {
        if (PatchProxy.isSupport(new Object[]{intent, context}, this, changeQuickRedirect, 3845143)) {
            PatchProxy.accessDispatch(new Object[]{intent, context}, this, changeQuickRedirect, 3845143);
            return;
        }

        // receivedCount is raised only after an event passes every check below. Counts 0, 1 and 2
        // get through, and the fourth and later matching events stop here.
        if (receivedCount > 2) {
            // 最多上报三次白屏次数
            return;
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String data = bundle.getString("data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing url key or malformed JSON throws JSONException, and the event is dropped
            // without being counted.
            if (!TextUtils.equals(jsonObject.getString("url"), (url))) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Counting happens before the listener and the report, so a listener that throws still
        // uses up one of the three slots.
        receivedCount++;

        if (finishedListener != null) {
            finishedListener.onBlankScreenEvent();
        }

        WebReporter.reportBlankScreen(data, NetworkUtils.getNetworkType(context), url);
    }

    /**
     * 开始监控
     */
    private void onBlankScreenMonitorBegan() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10762115)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10762115);
            return;
        }

        WebViewUrlUtils.logLoad("receive blank monitor started");
        if (startedListener != null) {
            startedListener.onBlankScreenEvent();
        }
    }

    public interface BlankScreenListener {

        void onBlankScreenEvent();

    }

}
