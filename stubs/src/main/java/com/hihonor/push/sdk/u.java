package com.hihonor.push.sdk;

import android.content.Context;

/**
 * Stand-in for the Honor push SDK's client (the vendor SDK is not served). Without the Honor push
 * service no token is ever issued, so a token request gets no answer.
 */
public final class u {
    public static final u e = new u();

    Context context;

    /** Requests the push token; the answer would come to the callback. */
    public void c(p task, a_2<String> callback) {
        if (context == null) {
            throw new IllegalStateException("Honor push is not initialised");
        }
    }
}
