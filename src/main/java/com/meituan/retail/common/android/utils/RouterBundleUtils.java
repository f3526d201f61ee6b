/*
 * Pulls the intent-extras Bundle out of a router request, and returns a new empty Bundle for a
 * null request or a missing field, so callers never get null.
 */
package com.meituan.retail.common.android.utils;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RouterBundleUtils {

    public static Bundle getRouterExtras(com.sankuai.waimai.router.core.RoutingRequest result) {
        if (PatchProxy.isSupport(new Object[]{result}, null, changeQuickRedirect, 10700514)) {
            return (Bundle) PatchProxy.accessDispatch(new Object[]{result}, null, changeQuickRedirect, 10700514);
        }
        if (result == null) {
            return new Bundle();
        }
        // Looked up by type and by the router's intent_extra field key.
        Bundle bundle = result.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra");
        return (bundle != null) ? bundle : new Bundle();
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
