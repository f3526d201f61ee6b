package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Keeps each vendor channel's push token and tells the app when one arrives (broadcast
 * "com.dianping.dpmtpush.RECEIVE_TOKEN", with "channel" and "token"); a reported token is bound on
 * the push server (PushBindTask), which keeps the bound pair.
 */
public final class PushRegistrar {
    public static final String ACTION_RECEIVE_TOKEN = "com.dianping.dpmtpush.RECEIVE_TOKEN";

    private PushRegistrar() {
    }

    static String tokenKey(int channel) {
        return "thirdtoken_" + channel;
    }

    /** Stores the token of the channel; an empty token is ignored. */
    public static void saveToken(Context context, int channel, String token) {
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        PushPreferences prefs = PushPreferences.getInstance(context);
        prefs.putString(tokenKey(channel), token);
        prefs.putString("pushToken", token);
        prefs.remove("unavailable_" + channel);
    }

    /** Stores the token and announces it to the app. */
    public static void reportToken(Context context, int channel, String token) {
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        saveToken(context, channel, token);
        new Thread(new PushBindTask(channel, token, context, getToken(context)), "dppush-bind").start();
        Intent intent = new Intent(ACTION_RECEIVE_TOKEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra("channel", channel);
        intent.putExtra("token", token);
        context.sendBroadcast(intent);
    }

    /** The same as reportToken: the token came with a registration. */
    public static void register(Context context, int channel, String token) {
        reportToken(context, channel, token);
    }

    /** Forgets the channel's token (for example after the app was upgraded). */
    public static void resetToken(Context context, int channel) {
        if (context == null) {
            return;
        }
        PushPreferences prefs = PushPreferences.getInstance(context);
        String token = prefs.getString(tokenKey(channel), "");
        prefs.remove(tokenKey(channel));
        if (!TextUtils.isEmpty(token) && token.equals(prefs.getString("pushToken", ""))) {
            prefs.putString("pushToken", "");
            prefs.remove("remotethirdtoken");
        }
    }

    /** Marks the channel as not usable on this device and drops its token. */
    public static void reportUnavailable(Context context, int channel) {
        if (context == null) {
            return;
        }
        resetToken(context, channel);
        PushPreferences.getInstance(context).putBoolean("unavailable_" + channel, true);
    }

    /** The latest token of any channel, or "". */
    public static String getToken(Context context) {
        if (context == null) {
            return "";
        }
        return PushPreferences.getInstance(context).getString("pushToken", "");
    }
}
