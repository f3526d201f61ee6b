/*
 * Routes one fixed broadcast action to a callback per activity and ties the receiver to the
 * activity's lifecycle. register gets a lifecycle from ActivityLifecycleTracker and keeps at most
 * one IntentReceiver per activity and action, replacing that receiver's callbacks with the new
 * one. On first use it registers the receiver with the activity, along with a destroy observer
 * that unregisters every receiver of that activity. IntentReceiver.onReceive passes each intent to
 * its callbacks.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class LifecycleBroadcastManager {
    /**
     * Weak keys, so this map alone does not keep an activity alive; the inner maps are keyed by
     * action string.
     */
    public static final WeakHashMap<Activity, Map<String, IntentReceiver>> receiversByActivity = new WeakHashMap<>();

    public static void register(final Activity activity, final IntentCallback callback) {
        final Lifecycle lifecycle = ActivityLifecycleTracker.obtainLifecycle(activity);
        final String filter = "com.meituan.android.paymentchannel.ACTION_WEIXIN_SCORE_PAY";

        // Logs the four values through b_2.h0 and registers nothing; the action is a constant, so
        // its emptiness check does not trip here.
        if (activity == null || lifecycle == null || TextUtils.isEmpty(filter)) {
            final String msg = "广播注册失败<activity =" + activity + " ><lifecycle = " + lifecycle + " ><filter = " + filter + " ><callback = " + callback + " >";
            com.alipay.sdk.m.j.b_2.h0(msg);
            return;
        }

        Map<String, IntentReceiver> receivers = receiversByActivity.get(activity);
        if (receivers == null) {
            receivers = new HashMap<>();
            receiversByActivity.put(activity, receivers);
        }

        IntentReceiver receiver = receivers.get(filter);
        if (receiver == null) {
            receiver = new IntentReceiver();
            receivers.put(filter, receiver);
        } else {
            // Callbacks are replaced, not added: register(a, c1) followed by register(a, c2)
            // leaves only c2 receiving intents.
            receiver.callbacks.clear();
        }
        receiver.callbacks.add(callback);
        com.alipay.sdk.m.j.b_2.h0("广播回调注册成功");

        // The flag keeps one system registration and one destroy observer per receiver, however
        // often register runs.
        if (!receiver.registered) {
            // From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps'
            // broadcasts from reaching the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(receiver, new IntentFilter(filter), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, new IntentFilter(filter));
            }
            receiver.registered = true;
            // Unregisters this activity's receivers once it is destroyed
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    // Removing the entry first means a later register for this activity starts
                    // with a new map and receiver.
                    Map<String, IntentReceiver> registeredReceivers = receiversByActivity.remove(activity);
                    if (registeredReceivers == null) {
                        return;
                    }
                    for (IntentReceiver registeredReceiver : registeredReceivers.values()) {
                        // Only registered receivers are unregistered, since unregisterReceiver
                        // throws IllegalArgumentException for a receiver that is not registered.
                        if (registeredReceiver.registered) {
                            activity.unregisterReceiver(registeredReceiver);
                            registeredReceiver.registered = false;
                        }
                    }
                }
            });
            com.alipay.sdk.m.j.b_2.h0("广播注册成功");
        }
    }

    public static final class IntentReceiver extends BroadcastReceiver {
        public boolean registered;
        public final ArrayList<IntentCallback> callbacks = new ArrayList<>();

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Null entries are skipped below; register can add a null callback, which still makes
            // the list non-empty.
            if (CollectionUtils.isEmpty(callbacks)) {
                return;
            }
            for (IntentCallback callback : callbacks) {
                if (callback != null) {
                    callback.onIntent(intent);
                }
            }
        }
    }
}
