/*
 * Registers a module with Horn remote config and forwards each successful delivery to a
 * CloudConfigListener as a string. registerConfig is registerConfigWithParams with no parameter
 * map. A non-null map selects Horn's three-argument register. Failed updates are dropped, a null
 * config becomes an empty string, and any exception while registering is swallowed, so callers get
 * no error signal.
 */
package com.sankuai.meituan.mapfoundation.cloudcontrol;

import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.Map;

/**
 * CloudControlManager
 */
public final class CloudControlManager {

    public static void registerConfig(String moduleName, CloudConfigListener cloudConfigCallback) {
        registerConfigWithParams(moduleName, cloudConfigCallback, null);
    }

    public static void registerConfigWithParams(String moduleName, final CloudConfigListener cloudConfigCallback, Map<String, Object> param) {
        try {
            HornCallback hornCallback = new HornCallback() {

                @Override
                public void onChanged(boolean success, String configInfo) {
                    if (!success) {
                        return;
                    }
                    // The listener therefore always receives a non-null string.
                    if (configInfo == null) {
                        configInfo = "";
                    }
                    if (cloudConfigCallback != null) {
                        cloudConfigCallback.cloudConfig(configInfo);
                    }
                }
            };
            if (param == null) {
                Horn.register(moduleName, hornCallback);
            } else {
                Horn.register(moduleName, hornCallback, param);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Turns on Horn debug mode for the given context and version name, and it does not touch any
     * registration.
     */
    public static void enableDebug(Context context, String versionName) {
        Horn.debug(context, versionName, true);
    }
}
