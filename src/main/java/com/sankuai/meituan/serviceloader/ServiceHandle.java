package com.sankuai.meituan.serviceloader;

import android.text.TextUtils;

import java.util.Map;

/**
 * One registered implementation, found by ServiceLoaderHelper.createService, that is only
 * instantiated when loadService is called.
 */
public final class ServiceHandle {

    private final Map<String, String> impls;
    private final String key;
    private final ClassLoader classLoader;

    public ServiceHandle(Map<String, String> impls, String key, ClassLoader classLoader) {
        this.impls = impls;
        this.key = key;
        this.classLoader = classLoader;
    }

    /** An instance (one per singleton) of the implementation registered under the key; null if there is none. */
    public Object loadService() {
        String className = TextUtils.isEmpty(key) ? null : impls.get(key);
        return TextUtils.isEmpty(className) ? null : ServiceInstantiator.newInstance(classLoader, className);
    }
}
