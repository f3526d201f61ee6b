/*
 * Chooses the payment base URL. It is the production pay host when AppInitManager's isLoggedIn
 * flag is false, and otherwise whatever resolveRuleUrl returns for the production host and a QA
 * cashier host.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PayUrlUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getPayBaseUrl() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 360068)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 360068);
        } else if (AppInitManager.getInstance().isLoggedIn()) {
            return AppInitManager.resolveRuleUrl("https://pay.shop.example", "http://cashier.qa.pay.test.shop.example");
        } else {
            // Returned directly, without calling resolveRuleUrl.
            return "https://pay.shop.example";
        }
    }
}
