/*
 * Holds the app-wide config and context and runs one-time start-up. init stores both, registers
 * the Horn config, starts the lifecycle manager, and then calls init on each ServiceProvider that
 * the service loader creates. getAppConfig returns a fallback config until init has stored one.
 */
package com.sankuai.eh.component.service;

import android.content.Context;

import com.sankuai.eh.component.service.database.HornRegistry;
import com.sankuai.eh.component.service.spi.ServiceProvider;
import com.sankuai.eh.component.service.tools.EHLifecycleManager;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.Iterator;

public final class ServiceHost {
    public static EHAppConfig appConfig;
    public static Context appContext;
    public static boolean initialized;

    public static EHAppConfig getAppConfig() {
        EHAppConfig config;
        EHAppConfig current = appConfig;
        // Each call made before init builds a new fallback instance, because the fallback is never
        // cached.
        if (current == null) {
            // Fallback used before init: every value is an empty string
            config = new EHAppConfig() {
                @Override
                public final String getUuid() {
                    return "";
                }

                @Override
                public final String getUserId() {
                    return "";
                }

                @Override
                public final String getCityId() {
                    return "";
                }
            };
        } else {
            config = current;
        }
        return config;
    }

    public static void init(Context context, EHAppConfig config) {
        // Any second call returns at once, so a later context or config is ignored.
        if (initialized) {
            return;
        }
        initialized = true;
        // appConfig must be set before HornRegistry.register, because register reads the app name
        // and version from getAppConfig.
        appConfig = config;
        appContext = context;
        HornRegistry.register();
        EHLifecycleManager.getInstance().start();
        // Providers are initialized last, after Horn registration and the lifecycle manager have
        // started.
        Iterator it = ServiceLoaderHelper.createAll(ServiceProvider.class, null).iterator();
        while (it.hasNext()) {
            ((ServiceProvider) it.next()).init();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
