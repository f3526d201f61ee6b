/*
 * Hooks the hybrid business-invocation settings into the Config mechanism under the key returned
 * by getKey. updateValue parses each new remote JSON value into configMap. getServiceInstance
 * hands out a ConfigInfoProviderImpl that reads that same map. When parsing throws, the exception
 * goes to ThrowableHolder and the previous map stays in effect.
 */
package com.meituan.android.paycommon.lib.hybrid.remote;

import com.meituan.android.pay.base.config.Config;
import com.meituan.android.pay.base.utils.exception.ThrowableHolder;
import com.meituan.android.paybase.utils.GsonUtils2;

import java.util.Map;

public class HybridBusinessInvocationRemoteConfigImpl implements Config<ConfigInfoProvider> {
    /**
     * Volatile, so a map swapped in by updateValue is seen by provider lookups running on other
     * threads.
     */
    public volatile Map<String, HybridBusinessInvocationConfigInfo> configMap;

    @Override
    public final String getKey() {
        return "pay_hybrid_business_invocation_config";
    }

    @Override
    public final void updateValue(String newValue) {
        try {
            configMap = GsonUtils2.getGson().fromJson(newValue, new ConfigMapTypeToken().getType());
        } catch (Exception e) {
            ThrowableHolder.wrap(e).dispose();
        }
    }

    @Override
    public final Class<ConfigInfoProvider> getServiceClass() {
        return ConfigInfoProvider.class;
    }

    @Override
    public final Object getServiceInstance() {
        return new ConfigInfoProviderImpl(this);
    }

    /**
     * The built-in JSON holds only a "default" entry, so every name gets container "titans" with
     * an 8000 ms load timeout and a 5000 ms reload timeout. The string is parsed anew on each
     * call.
     */
    public static HybridBusinessInvocationConfigInfo getFallbackConfig(HybridBusinessInvocationRemoteConfigImpl config, String businessFullName) {
        String configString = "{\n" +
                "    \"default\": {\n" +
                "        \"container\": \"titans\",\n" +
                "        \"load_timeout\": 8000,\n" +
                "        \"reload_timeout\": 5000\n" +
                "    }\n" +
                "}";
        Map<String, HybridBusinessInvocationConfigInfo> fallbackConfigMap = GsonUtils2.getGsonWithAdapter().fromJson(configString, new DefaultConfigTypeToken().getType());
        if (fallbackConfigMap.containsKey(businessFullName)) {
            return fallbackConfigMap.get(businessFullName);
        } else {
            return fallbackConfigMap.get("default");
        }
    }
}
