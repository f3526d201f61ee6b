/*
 * Builds the customer service portal URL as one query string, in a fixed order, from a user id, a
 * location string, and OS and app version details.
 */
package com.meituan.retail.c.android.newhome.newmain.router.action;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.common.android.utils.CustomerServiceUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class CustomerServiceUrlHelper implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * userId is the user id, and a null or empty value becomes userId=0. locCity must be
     * non-empty, or an Exception is thrown. Values are appended without encoding. User "42" and
     * city "10_X" give
     * ...?userId=42&locCity=10_X&sysName=...&sysVer=...&appVer=...
     */
    public static String buildUrl(@Nullable String userId, @NonNull String locCity) throws Exception {
        Object[] objArr = {userId, locCity};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 6688806)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 6688806);
        }
        // The base URL comes from CustomerServiceUtils, followed by a fixed path and portal name,
        // before the query begins.
        StringBuilder sb = new StringBuilder(CustomerServiceUtils.getCustomerServiceUrl());
        sb.append("/csCenter/access/");
        sb.append("portal_zhangyuapp");
        sb.append("?");
        if (!TextUtils.isEmpty(userId)) {
            sb.append("userId");
            sb.append("=");
            sb.append(userId);
            sb.append("&");
        } else {
            sb.append("userId");
            sb.append("=0&");
        }
        // A null or empty locCity skips this branch and reaches the throw at the end. A non-empty
        // one returns from inside this branch.
        if (!TextUtils.isEmpty(locCity)) {
            sb.append("locCity");
            sb.append("=");
            sb.append(locCity);
            sb.append("&");
            // A patch under this id appends the system part in place of the code below. The
            // builder is passed to it, so whatever it appends ends up in the returned string.
            Object[] objArr2 = {sb};
            ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 15343600)) {
                PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 15343600);
            } else {
                // sysName, sysVer and appVer close the query, and appVer, being last, gets no
                // trailing &. sysVer is the Android release string, and appVer is the version name
                // read with the application context.
                sb.append("sysName");
                sb.append("=");
                sb.append(AppInitManager.getInstance().getOsType());
                sb.append("&");
                sb.append("sysVer");
                sb.append("=");
                sb.append(Build.VERSION.RELEASE);
                sb.append("&");
                sb.append("appVer");
                sb.append("=");
                sb.append(AppInfoUtils.getVersionName(AppInitManager.getAppContext()));
            }
            return sb.toString();
        }
        throw new Exception("locCity must be not null!");
    }
}
