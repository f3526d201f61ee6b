/*
 * Looks up a business's invocation settings, reading the remote map from the shared config object
 * on every call so that later updates are picked up.
 */
package com.meituan.android.paycommon.lib.hybrid.remote;

import com.meituan.android.paybase.utils.SafeCall;

public final class ConfigInfoProviderImpl implements ConfigInfoProvider {
    public final HybridBusinessInvocationRemoteConfigImpl config;

    public ConfigInfoProviderImpl(HybridBusinessInvocationRemoteConfigImpl config) {
        this.config = config;
    }

    @Override
    public final HybridBusinessInvocationConfigInfo get(String businessFullName) {
        // Lookup order is the exact business name, then the "default" entry, then the built-in
        // fallback. The fallback is also used when no remote map has been parsed yet.
        if (config.configMap != null) {
            if (config.configMap.containsKey(businessFullName)) {
                return config.configMap.get(businessFullName);
            } else if (config.configMap.containsKey("default")) {
                return config.configMap.get("default");
            }
        }
        // 远程配置缺失时使用内置默认配置
        return SafeCall.call(() -> HybridBusinessInvocationRemoteConfigImpl.getFallbackConfig(config, businessFullName)).getValue();
    }
}
