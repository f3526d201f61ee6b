/*
 * Chooses the customer service address: logged-out users always get the first host, while
 * logged-in users get whichever host AppInitManager.resolveRuleUrl returns.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

public final class CustomerServiceUtils {

    public static String getCustomerServiceUrl() {
        return AppInitManager.getInstance().isLoggedIn() ? AppInitManager.resolveRuleUrl("https://kf.service.example", "https://kf.service-test.example") : "https://kf.service.example";
    }
}
