package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the mobile carrier's one-key sign-in SDK, which no registry serves and which
 * needs the carrier's gateway. It reports the device's network type for real; a phone number or
 * token request always answers that carrier sign-in is not available, so the app falls back to
 * its other sign-in ways.
 */
public final class a_2 {

    /** The result code of every failed request. */
    public static final int CODE_UNAVAILABLE = -1;

    private static a_2 instance;
    private static boolean debug;

    final Context context;

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized a_2 e(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        return instance;
    }

    /** The context of the SDK instance, or null before e(Context). */
    static synchronized Context appContext() {
        return instance == null ? null : instance.context;
    }

    public static void i(boolean debugEnabled) {
        debug = debugEnabled;
    }

    /** Initialises the SDK; the stand-in has nothing to set up. */
    public void j() {
        if (debug) {
            System.out.println("carrier sign-in SDK stand-in: initialised");
        }
    }

    /**
     * The network the device is on: "networktype" is "0" without a network, "1" on cellular data
     * only, "2" on Wi-Fi only and "3" on both.
     */
    public JSONObject f(Context context) {
        int type = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            boolean cellular = false;
            boolean wifi = false;
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                if (caps == null) {
                    continue;
                }
                cellular |= caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                wifi |= caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
            type = cellular && wifi ? 3 : wifi ? 2 : cellular ? 1 : 0;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("networktype", String.valueOf(type));
        } catch (JSONException ignored) {
            // put with a non-null key and a String value does not throw
        }
        return result;
    }

    /** Asks for the masked phone number: always answers unavailable. */
    public void g(String appId, String appKey, d_2 listener) {
        listener.a(unavailable());
    }

    /** Asks for a sign-in token: always answers unavailable. */
    public void h(String appId, String appKey, d_2 listener) {
        listener.a(unavailable());
    }

    private static JSONObject unavailable() {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_UNAVAILABLE);
            result.put("resultDesc", "Carrier sign-in is not available");
            result.put("desc", "Carrier sign-in is not available");
        } catch (JSONException ignored) {
            // constant keys and values
        }
        return result;
    }
}
