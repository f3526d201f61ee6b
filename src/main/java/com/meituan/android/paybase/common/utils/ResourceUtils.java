/*
 * Looks up the theme resource id in the resource map of the configured PayConfig provider,
 * returning -1 when there is no provider, no map or no THEME entry.
 */
package com.meituan.android.paybase.common.utils;

import com.meituan.android.paybase.config.PayBaseProvider;
import com.meituan.android.paybase.config.PayConfig;

import java.util.Map;

public final class ResourceUtils {

    public static int getThemeId() {
        final PayBaseProvider.ResourceId resId = PayBaseProvider.ResourceId.THEME;
        if (PayConfig.getProvider() != null && PayConfig.getProvider().getResourceMap() != null) {
            Map<PayBaseProvider.ResourceId, Integer> resourceMap = PayConfig.getProvider().getResourceMap();
            if (!resourceMap.containsKey(resId)) {
                return -1;
            }
            return resourceMap.get(resId);
        }
        return -1;
    }
}
