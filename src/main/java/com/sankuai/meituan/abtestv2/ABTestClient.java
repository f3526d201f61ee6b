/*
 * Gives one lazily built client for the A/B strategy service and two request builders over the
 * same endpoint method, one keyed by identification and tag and one keyed by city id. Each builder
 * returns null instead of a call when the service interface could not be created.
 */
package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

public final class ABTestClient {

    /**
     * Volatile so a thread that skips the lock still sees a fully built client.
     */
    public static volatile ABTestClient instance;

    public ABTestService service;

    public ABTestClient() {
        Retrofit retrofit = null;
        try {
            retrofit = RetrofitFactory.createRetrofit();
        } catch (NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        }
        if (retrofit != null) {
            service = retrofit.create(ABTestService.class);
        }
    }

    public static ABTestClient getInstance() {
        if (instance == null) {
            synchronized (ABTestClient.class) {
                if (instance == null) {
                    instance = new ABTestClient();
                }
            }
        }
        return instance;
    }

    public final Call getGroupStrategies(String identification, String tag) {
        // A null service means construction got no Retrofit instance, so callers must handle a
        // null call.
        if (service == null) {
            return null;
        }
        return service.getStrategiesFromArena(
                "android", "group", "", identification, tag, true);
    }

    public final Call getCityStrategies(String cityId) {
        if (service == null) {
            return null;
        }
        return service.getStrategiesFromArena(
                "android", null, cityId, null, null, false);
    }
}
