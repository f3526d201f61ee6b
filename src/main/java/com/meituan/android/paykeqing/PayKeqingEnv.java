/*
 * Holds the module's process-wide state (application context, AppInfoProvider and a debug flag) in
 * one lazily created singleton that the static getters read. init fills it once and wires up the
 * config subscription, the login observer and the background and foreground callbacks. Until init
 * runs, the getters return null or false.
 */
package com.meituan.android.paykeqing;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.paybase.utils.NetworkUtils;
import com.meituan.android.paykeqing.horn.KQHornManager;

public final class PayKeqingEnv {

    public boolean debugMode;
    public AppInfoProvider provider;
    public Context appContext;

    /**
     * Holder class idiom: INSTANCE is created the first time EnvHolder is touched.
     */
    public static final class EnvHolder {
        public static final PayKeqingEnv INSTANCE = new PayKeqingEnv();
    }

    public static void init(Context context, AppInfoProvider provider){
        if (context != null) {
            PayKeqingEnv env = EnvHolder.INSTANCE;
            // After the first call sets the context, later calls are ignored, even if they pass
            // another provider.
            if (env.appContext == null && env.provider == null) {
                env.appContext = context.getApplicationContext();
                env.provider = provider;
                // Debug mode turns on when internal testing is detected or the provider reports
                // this channel, and it also turns on Horn debug for the kq_project_config key.
                if (NetworkUtils.isInternalTest() || TextUtils.equals("meituaninternaltest", env.provider.getChannel())) {
                    env.debugMode = true;
                    Horn.debug(env.appContext, "kq_project_config", true);
                }
                KQHornManager.subscribeStorage();
                env.provider.handleLoginObserver(ConfigRefreshListener.INSTANCE);
                PageTraceHelper.getInstance().registerBackgroundCallback(BackgroundListener.INSTANCE);
                PageTraceHelper.getInstance().registerForegroundCallback(ForegroundListener.INSTANCE);
            }
        }
    }

    public static String getAppPackage() {
        PayKeqingEnv env = EnvHolder.INSTANCE;
        // In debug mode a fixed package name replaces the real one; otherwise init must already
        // have run, or appContext is null.
        return env.debugMode ? "com.sankuai.meituan" : env.appContext.getPackageName();
    }

    public static AppInfoProvider getProvider() {
        return EnvHolder.INSTANCE.provider;
    }

    public static Context getContext() {
        return EnvHolder.INSTANCE.appContext;
    }

    public static boolean isDebug() {
        return EnvHolder.INSTANCE.debugMode;
    }

    public interface AppInfoProvider {

        String getAppName();

        String getAppVersionName();

        void handleLoginObserver(LoginObserver observer);

        String getPlatform();

        String getCityId();

        String getUuid();

        String getUserToken();

        String getUserId();

        String getChannel();

        String getOsVersion();

        String getPaySDKVersion();

    }

    /**
     * Has no methods; ConfigRefreshListener implements it and is handed to the provider.
     */
    public interface LoginObserver {
    }
}
