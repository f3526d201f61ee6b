package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.core.UriHandler;

/**
 * The route table under the name the older generated tables register into: register() is a().
 */
public abstract class UriAnnotationHandler extends UriHandler {

    public abstract void a(String scheme, String host, String path, Object handler, boolean exported,
            com.sankuai.waimai.router.core.UriInterceptor... interceptors);

    public void register(String scheme, String host, String path, Object handler, boolean exported,
            com.sankuai.waimai.router.core.UriInterceptor... interceptors) {
        a(scheme, host, path, handler, exported, interceptors);
    }
}
