package com.dianping.base.push.pushservice;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.util.NotificationChannels;

import org.json.JSONObject;

/**
 * The push SDK's entry as the app calls it: useNotificationChannel() asks for a notification
 * channel (Android 8.0+), init() starts the SDK with the app's push settings, startRegistration()
 * starts the channels' registration, bindToUser() and onLoginStateChanged() follow the user's login
 * state; getPushToken() hands out the push token.
 */
public final class PushEntry {
    public static final String DEFAULT_CHANNEL_ID = "dppush_default";

    /** The app's push settings given to init(), or all-blank ones before that. */
    public static volatile AppPushConfig appConfig = new DefaultPushConfig();

    private static volatile boolean useChannel;
    private static volatile boolean started;

    private PushEntry() {
    }

    /** The latest push token of any channel, or "". */
    public static String getPushToken(Context context) {
        return PushManager.getPushToken(context);
    }

    /** Starts the SDK: remembers the settings and the app's key, and makes the channel asked for. */
    public static void init(Context context, AppPushConfig config, String appKey) {
        if (context == null) {
            return;
        }
        if (config != null) {
            appConfig = config;
        }
        PushManager.initialize((android.app.Application) context.getApplicationContext());
        PushPreferences prefs = PushPreferences.getInstance(context);
        prefs.putString("app_key", appKey == null ? "" : appKey);
        prefs.putBoolean("user_login", appConfig.isLoggedIn());
        if (useChannel) {
            createDefaultChannel();
        }
    }

    /** Starts the registration: after an install or upgrade the channels' old tokens are dropped. */
    public static void startRegistration() {
        Context context = PushConfig.getContext();
        if (context == null || started) {
            return;
        }
        started = true;
        if (PushConfig.shouldResetToken(context)) {
            for (PushConfig.PushChannel channel : PushConfig.getPushChannels()) {
                PushRegistrar.resetToken(context, channel.getChannel());
            }
        }
    }

    /** The user is logged in: the push token is bound to the user. */
    public static void bindToUser(Context context) {
        if (context == null) {
            return;
        }
        PushPreferences prefs = PushPreferences.getInstance(context);
        prefs.putBoolean("user_login", true);
        prefs.putString("bound_token", getPushToken(context));
    }

    /** Notifications go through a channel of their own (Android 8.0 and later). */
    public static void useNotificationChannel() {
        useChannel = true;
        if (PushConfig.getContext() != null) {
            createDefaultChannel();
        }
    }

    /** The login state changed: binds the token to the user or drops the binding. */
    public static void onLoginStateChanged(Context context) {
        if (context == null) {
            return;
        }
        if (appConfig.isLoggedIn()) {
            bindToUser(context);
        } else {
            PushPreferences prefs = PushPreferences.getInstance(context);
            prefs.putBoolean("user_login", false);
            prefs.remove("bound_token");
        }
    }


    private static void createDefaultChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            JSONObject channel = new JSONObject();
            channel.put("c_id", DEFAULT_CHANNEL_ID);
            String name = appConfig.getAppName();
            channel.put("c_name", TextUtils.isEmpty(name) ? DEFAULT_CHANNEL_ID : name);
            channel.put("c_imp", "3");
            NotificationChannels.createChannel(channel, null);
        } catch (Exception e) {
            e.toString();
        }
    }
}
