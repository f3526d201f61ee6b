package com.hihonor.push.sdk;

import android.content.Context;

/**
 * Stand-in for the Honor push SDK's init options (the vendor SDK is not served).
 */
public final class k0 {
    public Context a;

    /** Checks the options before init. */
    public static void a(k0 options) {
        if (options == null || options.a == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
