/*
 * Holds one process-wide privacy-config interceptor that can be set and read only while
 * LocationEngineSupport reports debug mode. In any other mode, setting is ignored and reads return
 * null.
 */
package com.sankuai.meituan.location.core.intercept;

import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.sankuai.meituan.location.core.LocationEngineSupport;

public class ConfigIntercept {
    private static PrivacyPolicyInterceptor privacyPolicyInterceptor;

    public static PrivacyPolicyInterceptor getPrivacyPolicyInterceptor() {
        if (LocationEngineSupport.isDebug()) {
            return privacyPolicyInterceptor;
        }
        return null;
    }

    public static void setPrivacyPolicyInterceptor(
            PrivacyPolicyInterceptor privacyPolicyInterceptor) {
        // Outside debug mode this is a no-op, and any value stored earlier stays in the field but
        // reads back as null.
        if (LocationEngineSupport.isDebug()) {
            ConfigIntercept.privacyPolicyInterceptor = privacyPolicyInterceptor;
        }
    }

    public interface PrivacyPolicyInterceptor {
        ConfigItem intercept(ConfigItem localData, String process);
    }
}
