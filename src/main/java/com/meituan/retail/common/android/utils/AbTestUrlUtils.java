/*
 * Picks the A/B test API base address: the first host when HostUtils2.isBaseUrl() is true,
 * otherwise whichever of two hosts AppInitManager.resolveRuleUrl selects.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

public final class AbTestUrlUtils {

    public static String getAbTestBaseUrl() {
        return HostUtils2.isBaseUrl()
                ? "http://apimobile.retail.example/abtest/v1/"
                : AppInitManager.resolveRuleUrl("http://apimobile.retail.example/abtest/v1/", "http://api.test.retail.example/abtest/v1/");
    }
}
