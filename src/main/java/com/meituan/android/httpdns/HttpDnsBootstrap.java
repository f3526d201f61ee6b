/*
 * Static entry point for httpdns setup. init or initWithIpType stores the IP type and city id in
 * DnsConfig and registers an executor provider; init also registers the config source and DNS
 * listener. startDnsInit then resolves the city id and starts config loading. The application
 * context and the resolved city id are kept in static fields that other classes read.
 */
package com.meituan.android.httpdns;

import android.content.Context;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.brirotix.impl.KeyValueStore;

public final class HttpDnsBootstrap {

    public static String cityId;
    public static Context appContext;

    /**
     * Only the IP type is set, and BackgroundListener is registered rather than
     * ForegroundListener; no config source or DNS listener is installed here.
     */
    @Deprecated
    public static void initWithIpType(int ipType) {
        DnsConfig.getInstance().setIpType(ipType);
        HttpDnsUtils.setProvider(BackgroundListener.instance);
    }

    public static void init(int ipType, String cityId) {
        DnsConfig.getInstance().setIpType(ipType);
        DnsConfig.getInstance().setCityId(cityId);

        // These registrations are what PayUtils.getConfigInit and getDnsListener later return to
        // initWithCity and HttpDnsResolver.Builder.
        PayUtils.setConfigInit(new HornConfigInit());
        PayUtils.setDnsListener(new DnsEventReporter());

        HttpDnsUtils.setProvider(ForegroundListener.instance);
    }

    /**
     * A null context makes this a no-op. On the main thread, and only when
     * NetControllerCenterService is available, the work runs on a new thread through a kind-0
     * DelegateTask; otherwise it runs inline.
     */
    public static void startDnsInit(Context context, String cityId) {
        if (context != null) {
            if (NetControllerCenterService.getInstance() != null && Looper.getMainLooper() == Looper.myLooper()) {
                Jarvis.newThread("httpdns-init-obtain-httpdns-horn", new DelegateTask(context, cityId, 0x0)).start();
            } else {
                initWithCity(context, cityId);
            }
        }
    }

    public static void initWithCity(Context context, String cityId) {
        // The application context is stored, not the passed one, so holding it statically does not
        // keep an activity alive.
        appContext = context.getApplicationContext();

        // For example, "abc" fails to parse and stays -1, so the stored value is used, which is
        // "-1" if nothing was ever stored; "110" parses and is saved for later runs.
        int cityIdInt = -0x1;
        try {
            cityIdInt = Integer.parseInt(cityId);
        } catch (Exception ignored1) { }

        // a non-numeric or "-1" city id falls back to the stored one; a valid one is stored
        if (cityIdInt == -0x1) {
            cityId = KeyValueStore.getInstance(appContext).getString("httpdns_city_id", "-1");
        } else {
            KeyValueStore.getInstance(appContext).setString("httpdns_city_id", cityId);
        }

        HttpDnsBootstrap.cityId = cityId;

        // If no config source has been registered, for example when init was never called, config
        // loading is skipped.
        IConfigInit init = PayUtils.getConfigInit(context);

        if (init != null) {
            init.init(context, HttpDnsBootstrap.cityId);
        }
    }

    public static String getCityId() {
        return cityId;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
