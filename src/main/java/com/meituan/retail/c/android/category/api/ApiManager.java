package com.meituan.retail.c.android.category.api;

import com.meituan.retail.c.android.api.ApiClient;

/** Hands out the category pages' API services under the names they ask for them; the work is ApiClient's. */
public final class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return ApiClient.getInstance().create(service);
    }

    public <T> T getService(Class<T> service) {
        return create(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }

    public <T> T getApi(Class<T> service) {
        return create(service);
    }
}
