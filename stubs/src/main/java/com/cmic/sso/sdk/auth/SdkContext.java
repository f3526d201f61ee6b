package com.cmic.sso.sdk.auth;

import android.content.Context;

/**
 * Part of the carrier sign-in SDK stand-in: hands the SDK's context to its other packages.
 */
public final class SdkContext {
    private SdkContext() {
    }

    public static Context get() {
        return a_2.appContext();
    }
}
