/*
 * Wires push delivery into the app through two entry points. initTokenReceiver listens for token
 * broadcasts, reports any existing token and subscribes to later logins. initPushReceivers starts
 * PushManager, asks both vendor channels for a token through a live Activity or defers to a
 * lifecycle watcher, and registers receivers for status and pass-through message broadcasts. Each
 * stage sits in its own PatchProxy check, so one stage can be replaced while the others still run.
 */
package com.meituan.retail.android.init.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.dianping.base.push.pushservice.PushManager;
import com.dianping.honorpush.HonorPushChannel;
import com.dianping.huaweipush.HuaweiPushChannel;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PushInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void initTokenReceiver(Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, null, changeQuickRedirect, 1384387)) {
            PatchProxy.accessDispatch(new Object[]{application}, null, changeQuickRedirect, 1384387);
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dianping.dpmtpush.RECEIVE_TOKEN");
        // A failure to register is swallowed, so setup still goes on to the token report and the
        // login listener even without the receiver.
        try {
            // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions fall back to the
            // overload that takes no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(new PushTokenReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                application.registerReceiver(new PushTokenReceiver(), intentFilter);
            }
        } catch (Exception unused) {
        }
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 9225211)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 9225211);
        } else {
            // First reports a token that may already be stored, before any broadcast arrives. It
            // then hooks logins so the report runs again after a user signs in, because
            // reportPushToken does nothing while logged out.
            PushTokenReporter.reportPushToken();
            PushTokenReporter.registerLoginListener();
        }
    }

    public static void initPushReceivers(@NonNull Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, null, changeQuickRedirect, 13843056)) {
            PatchProxy.accessDispatch(new Object[]{application}, null, changeQuickRedirect, 13843056);
            return;
        }
        PushManager.initialize(application);
        if (PatchProxy.isSupport(new Object[]{application}, null, changeQuickRedirect, 5221679)) {
            PatchProxy.accessDispatch(new Object[]{application}, null, changeQuickRedirect, 5221679);
        } else {
            // Both channel calls take an Activity, so they run only when a tracked Activity exists
            // and is not finishing. Otherwise an ActivityLifecycleWatcher built from the
            // application is registered instead.
            Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
            if (currentActivity == null || currentActivity.isFinishing()) {
                application.registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher(application));
            } else {
                HonorPushChannel.register(currentActivity);
                HuaweiPushChannel.requestToken(currentActivity);
            }
        }
        if (PatchProxy.isSupport(new Object[]{application}, null, changeQuickRedirect, 12472696)) {
            PatchProxy.accessDispatch(new Object[]{application}, null, changeQuickRedirect, 12472696);
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dianping.dpmtpush.RECEIVE_STATUS");
            // Each registration has its own try block, so a failure on the status receiver does
            // not stop the message receiver from being registered.
            try {
                application.registerReceiver(new PushStatusReceiver(), intentFilter);
            } catch (Exception unused) {
            }
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE");
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    application.registerReceiver(new MallPushReceiver(), intentFilter2, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    application.registerReceiver(new MallPushReceiver(), intentFilter2);
                }
            } catch (Exception unused2) {
            }
        }
    }
}
