/*
 * Loads every Config implementation through ServiceLoaderHelper, puts each one's service instance
 * into an observable registry keyed on PayConfigs.class, and attaches each keyed config to its
 * HornConfig, which starts Horn registration with the parameters built here. getService reads the
 * first value registered for a service class.
 */
package com.meituan.android.pay.base.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.pay.base.context.PayContextProvider;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.paybase.utils.MapBuilders;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.Map;

public final class PayConfigs {
    public static volatile boolean initialized;

    @NonNull
    public static synchronized <T> T getService(Class<T> serviceClass) {
        return ObservableRegistry.forObject(PayConfigs.class).getObservable(serviceClass).getFirstValue();
    }

    /**
     * Eight context entries, built anew for every Horn registration, so a refresh sends current
     * values.
     */
    public static Map<String, Object> buildParams() {
        MapBuilders.ParamsBuilder<Object> builder = MapBuilders.create();
        builder.put("pay_sdk_version", PayContextProvider.getVersionProvider().getSdkVersion());
        builder.put("user_id", PayContextProvider.getAppInfo().getUserId());
        builder.put("app", PayContextProvider.getAppInfo().getAppName());
        builder.put("uuid", PayContextProvider.getAppInfo().getUUID());
        builder.put("city_id", PayContextProvider.getAppInfo().getCityId());
        builder.put("channel", PayContextProvider.getAppInfo().getChannel());
        builder.put("platform", PayContextProvider.getAppInfo().getPlatform());
        builder.put("packageName", PayContextProvider.getAppInfo().getPackageName());
        return builder.getMap();
    }

    public static void initConfigs() {
        for (Config<Object> config : ServiceLoaderHelper.createAll(Config.class, null)) {
            // Each of the two steps takes the lock on its own, so other synchronized calls such as
            // getService can run between them.
            synchronized (PayConfigs.class) {
                if (config.getServiceClass() != null) {
                    ObservableRegistry.forObject(PayConfigs.class).getObservable(config.getServiceClass()).add(config.getServiceInstance());
                }
            }
            synchronized (PayConfigs.class) {
                // Configs with an empty key only provide a service and never reach Horn.
                if (!TextUtils.isEmpty(config.getKey())) {
                    HornConfig.getInstance(config.getKey()).setConfig(config);
                }
            }
        }
        // Volatile, so a thread that reads true also sees the registrations made in the loop.
        initialized = true;
    }

    public static synchronized void refreshConfigs() {
        HornConfig.refreshAll();
    }
}
