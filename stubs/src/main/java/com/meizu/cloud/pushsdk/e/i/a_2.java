// Stand-in for the Meizu push SDK's networking (vendor SDK, not served): error helpers.
package com.meizu.cloud.pushsdk.e.i;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    /** Logs a failed request. */
    public static void b(com.meizu.cloud.pushsdk.e.c.a_2 error) {
        Log.w("PushNetworking", "request failed: code " + error.errorCode + " " + error.url, error);
    }

    /** Fills in the failed request's address and status, then logs it. */
    public static void c(com.meizu.cloud.pushsdk.e.c.a_2 error, com.meizu.cloud.pushsdk.e.b.a_2 request, int code) {
        error.errorCode = code;
        error.url = request.url;
        b(error);
    }

    public static com.meizu.cloud.pushsdk.e.c.a_2 d(Exception e) {
        return new com.meizu.cloud.pushsdk.e.c.a_2(e);
    }
}
