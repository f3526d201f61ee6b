package com.meituan.android.paybase.config;

import android.content.Context;

/**
 * Holds what the host configured the pay SDK with: the provider, the user-lock handler and the
 * handler that finishes the cashier's set-up.
 */
public final class PayConfig {

    /**
     * Completes the pay configuration once a pay page starts.
     */
    public interface InitCallback {
        void initPayConfig();
    }

    private static volatile PayBaseProvider provider;
    private static volatile UserLockHandler exceptionHandler;
    private static volatile InitCallback handler;

    private PayConfig() {
    }

    public static void config(Context context, PayBaseProvider payBaseProvider) {
        payBaseProvider.attach(context);
        provider = payBaseProvider;
    }

    public static PayBaseProvider getProvider() {
        return provider;
    }

    public static PayBaseProvider getInstance() {
        return provider;
    }

    public static Context getContext() {
        return provider == null ? null : provider.getApplicationContext();
    }

    public static void setExceptionHandler(UserLockHandler userLockHandler) {
        exceptionHandler = userLockHandler;
    }

    public static UserLockHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public static void setHandler(InitCallback initCallback) {
        handler = initCallback;
    }

    public static InitCallback getHandler() {
        return handler;
    }
}
