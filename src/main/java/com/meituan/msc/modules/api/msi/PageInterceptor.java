/*
 * Base for API interceptors that need the page behind a request. register stores the engine and
 * adds this interceptor under getApiName, and getPageFromRequest maps the request's pageId to a
 * PageView. register must run first, or lookups return null.
 */
package com.meituan.msc.modules.api.msi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.registry.InterceptorRegistry;

public abstract class PageInterceptor<T> implements ApiInterceptor<T> {
    public MSCEngine engine;

    public final PageView getPageFromRequest(ApiRequest<?> apiRequest) {
        JsonElement jsonElement;
        int asInt = -1;
        JsonObject uIArgs = apiRequest.getUIArgs();
        if (!(uIArgs == null
              || (jsonElement = uIArgs.get("pageId")) == null))
            asInt = jsonElement.getAsInt();
        // A missing or negative pageId, such as -1 from absent UI args, and an unset engine both
        // give null before the page manager is consulted.
        if (asInt < 0 || this.engine == null) {
            return null;
        }
        ContainerPageManager manager = this.engine.getContainerPageManager();
        if (manager != null) {
            return manager.getPageByIndex(asInt);
        }
        return null;
    }

    public final void register(InterceptorRegistry registry, MSCEngine engine) {
        this.engine = engine;
        registry.addInterceptor(getApiName(), this);
    }

    public abstract String getApiName();

    public final MSCEngine getEngine() {
        return this.engine;
    }
}
