/*
 * Static accessors for account settings: an app tag, the located city id, a login app name and a
 * security app id. Each accessor runs the PatchProxy guard with a null target because the methods
 * are static. When that guard matches, accessDispatch supplies the returned value instead of the
 * constant or lookup below it.
 */
package com.meituan.retail.core.android.init.account;

import androidx.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class AccountConstants {
    public static ChangeQuickRedirect changeQuickRedirect;

    @NonNull
    public static String getAppTag() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 16746382)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 16746382);
        }
        return "XIAOXIANG_MAICAI_APP";
    }

    public static long getLocateCityId2() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 16270005)) {
            return ((Long) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 16270005)).longValue();
        }
        // The value is not cached: each call reads AppInitManager again, so the result follows
        // whatever city id it holds at that moment.
        return AppInitManager.getInstance().getLocateCityId();
    }

    @NonNull
    public static String getLoginAppName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 9523596)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 9523596);
        }
        return "YOUR_LOGIN_APP_NAME";
    }

    /**
     * Unlike the other string accessors this one is not marked NonNull, so callers get no nullness
     * guarantee for whatever accessDispatch returns.
     */
    public static String getSecurityAppId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 15737300)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 15737300);
        }
        return "YOUR_SECURITY_APP_ID";
    }
}
