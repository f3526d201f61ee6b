/*
 * Flips app components between enabled and disabled, starts a service, and broadcasts pass-through
 * messages. Enabling and disabling both go through setEnabled, which writes to the package manager
 * only when the state really changes. startComponent picks a foreground or plain start based on
 * the mode and the OS level, and drops any failure to start. handlePassThrough and
 * sendPassThroughMessage send the same broadcast, and both need a non-null context and message.
 */
package com.dianping.base.push.pushservice.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * Switches the push services of the app on and off, and hands pass-through messages to the app
 * (broadcast "com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE" with the message text in
 * "message").
 */
public final class ComponentUtils {
    /**
     * Receivers must listen for this exact action. The message JSON arrives as a string in the
     * "message" extra.
     */
    public static final String ACTION_PASS_THROUGH = "com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE";

    private ComponentUtils() {
    }

    public static void enableComponent(Context context, Class<?> component) {
        setEnabled(context, component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableComponent(Context context, Class<?> component) {
        setEnabled(context, component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setEnabled(Context context, Class<?> component, int state) {
        if (context == null || component == null) {
            return;
        }
        ComponentName name = new ComponentName(context, component);
        PackageManager pm = context.getPackageManager();
        // A component never switched reports the DEFAULT state, which is not ENABLED, so its first
        // enable call still writes. DONT_KILL_APP keeps the app's process alive through the
        // change.
        if (pm.getComponentEnabledSetting(name) != state) {
            pm.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Starts the app's service; mode 2 starts it as a foreground service from Android 8.0 on (the
     * service then enters the foreground itself).
     */
    public static void startComponent(Context context, Class<?> service, int mode) {
        if (context == null || service == null) {
            return;
        }
        Intent intent = new Intent(context, service);
        try {
            // Any mode but 2, or any OS below 8.0, falls back to startService.
            if (mode == 2 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public static void handlePassThrough(Context context, JSONObject message) {
        Intent intent = new Intent(ACTION_PASS_THROUGH);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message.toString());
        context.sendBroadcast(intent);
    }

    public static void sendPassThroughMessage(Context context, JSONObject message) {
        handlePassThrough(context, message);
    }
}
