package com.ztuni;

import android.content.Context;

/**
 * Plain stand-in for the unicom carrier's one-key sign-in SDK, which no registry serves and which
 * needs the carrier's gateway: token and phone-number requests always answer that carrier sign-in
 * is not available, so the app falls back to its other sign-in ways.
 */
public final class b_2 {

    /** The result code of every failed request. */
    public static final int CODE_UNAVAILABLE = -1;

    private static Context appContext;
    private static boolean started;

    private b_2() {
    }

    /** Initialises the SDK with the app's carrier credentials. */
    public static void b(Context context, String appId, String appSecret) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** Asks for a sign-in token of the SIM's number. */
    public static void c(ZtuniCallback listener) {
        fail(listener);
    }

    /** Asks for the masked number of the SIM. */
    public static void d(ZtuniCallback listener) {
        fail(listener);
    }

    /** Opens a session of requests. */
    public static void e() {
        started = true;
    }

    /** Ends the session. */
    public static void f() {
        started = false;
    }

    private static void fail(ZtuniCallback listener) {
        if (listener != null) {
            listener.U(new ZtuniException(CODE_UNAVAILABLE, appContext == null || !started
                    ? "The carrier SDK is not initialised" : "Carrier sign-in is not available"));
        }
    }
}
