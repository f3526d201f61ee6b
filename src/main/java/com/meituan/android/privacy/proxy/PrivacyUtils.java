package com.meituan.android.privacy.proxy;

import android.content.Context;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

/** Small helpers of the privacy proxies. */
public final class PrivacyUtils {
    private PrivacyUtils() {
    }

    /** The key a proxy's call is recorded under: the caller's token. */
    public static String buildRequestKey(String token) {
        return "privacy-request:" + token;
    }

    /**
     * Whether a call of the API that needs the permission may run now; requestType[0] gets 1 when
     * the permission is known to the guard (a checked call), else 0.
     */
    public static boolean isCallAllowed(String permission, String api, int[] requestType) {
        boolean known = PermissionGuard.InstanceHolder.instance.getPermission(permission) != null;
        if (requestType != null && requestType.length > 0) {
            requestType[0] = known ? 1 : 0;
        }
        if (!known) {
            return true;
        }
        Context context = PermissionGuard.InstanceHolder.instance.getContext(null);
        return DefaultPermissionGuard.getInstance().checkPermission(context, permission, api) > 0;
    }
}
