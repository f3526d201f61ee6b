package com.dianping.base.push.pushservice;

import android.app.Application;
import android.content.Context;

/**
 * Entry of the push SDK for the app: starts it with the application and hands out the token.
 */
public final class PushManager {
    private PushManager() {
    }

    public static void initialize(Application application) {
        if (application != null) {
            PushConfig.setContext(application);
        }
    }

    public static String getPushToken(Context context) {
        return PushRegistrar.getToken(context);
    }
}
