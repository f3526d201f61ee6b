package com.meituan.android.paycommon.lib.config;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.config.UserLockHandler;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.login.AccountLogin;
import com.meituan.android.paypassport.PassportAccountLogin;

/**
 * Entry of the pay SDK for the host app: takes the provider and the user-lock handler, starts the
 * SDK and its remote switches, and loads the SDK's optional native libraries.
 */
public final class MTPayConfig {

    private static volatile boolean initPicasso = true;
    private static volatile boolean initialized;
    private static volatile boolean hkeSoLoaded;

    private MTPayConfig() {
    }

    public static void config(Context context, MTPayProvider provider) {
        PayConfig.config(context, provider);
    }

    public static MTPayProvider getProvider() {
        return (MTPayProvider) PayConfig.getProvider();
    }

    public static void configUserLockExceptionHandler(MTPayUserLockExceptionHandler handler) {
        PayConfig.setExceptionHandler(handler);
    }

    public static UserLockHandler getUserLockExceptionHandler() {
        return PayConfig.getExceptionHandler();
    }

    /**
     * Hands a locked-account error to the host's handler; without one it is dropped.
     */
    public static void handleUserLockException(Activity activity, int code, String message) {
        UserLockHandler handler = PayConfig.getExceptionHandler();
        if (handler != null && activity != null) {
            handler.handleUserLockException(activity, code, message);
        }
    }

    public static void handleUserLock(Activity activity, int code, String message) {
        handleUserLockException(activity, code, message);
    }

    public static void setInitPicasso(boolean init) {
        initPicasso = init;
    }

    public static boolean isInitPicasso() {
        return initPicasso;
    }

    /**
     * Starts the SDK once the provider is configured; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        if (PayConfig.getProvider() == null) {
            throw new IllegalStateException("MTPayConfig.config must run before init");
        }
        initialized = true;
        // The SDK's remote configs and the pay router start before the modules that use them.
        com.meituan.android.pay.base.config.PayConfigs.initConfigs();
        com.meituan.android.payrouter.remake.PayRouter.init(
                com.meituan.android.pay.base.context.PayContextProvider::getApplicationContext2);
        // The pay modules registered as IInitSDK start with the SDK.
        for (com.meituan.android.paycommon.lib.IInitSDK module
                : com.sankuai.meituan.serviceloader.ServiceLoaderHelper.createAll(com.meituan.android.paycommon.lib.IInitSDK.class, null)) {
            module.init(context);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Subscribes the pay SDK's remote switches; they arrive through the config callbacks.
     */
    public static void fetchDowngradeData() {
        if (PayConfig.getProvider() == null) {
            return;
        }
        PayConfigManager.getInstance().registerCallbacks();
    }

    /**
     * Passes the host's sign-in state on to the listeners of the passport-backed account.
     */
    public static void updateLoginState(boolean isLogin) {
        AccountLogin accountLogin = PayConfig.getProvider() == null ? null
                : PayConfig.getProvider().getAccountLogin();
        if (accountLogin instanceof PassportAccountLogin) {
            ((PassportAccountLogin) accountLogin).dispatchLoginState(isLogin);
        }
    }

    /**
     * Loads one of the SDK's native libraries; returns whether it is loaded.
     */
    public static synchronized boolean loadDynSo(String name) {
        if ("hke".equals(name) && hkeSoLoaded) {
            return true;
        }
        try {
            System.loadLibrary(name);
        } catch (Throwable e) {
            return false;
        }
        if ("hke".equals(name)) {
            hkeSoLoaded = true;
        }
        return true;
    }

    /**
     * Whether the digital-certificate library (hke) can be used.
     */
    public static boolean isHkeSoAvailable() {
        return hkeSoLoaded || loadDynSo("hke");
    }
}
