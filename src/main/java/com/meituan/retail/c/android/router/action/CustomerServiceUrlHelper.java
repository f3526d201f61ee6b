/*
 * Builds the customer-service portal URL as a query string on the service host. Values are
 * appended as given, with no URL encoding.
 */
package com.meituan.retail.c.android.router.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.client.android.utils.AppInfoUtils;
import com.meituan.retail.client.android.utils.UrlConfig;

import java.io.Serializable;

public class CustomerServiceUrlHelper implements Serializable {
    /**
     * For userId "123" and locCity "10_X", the result is <service
     * host>/csCenter/access/portal_zhangyuapp?userId=123&locCity=10_X&sysName=…&sysVer=…&appVer=….
     */
    public static String buildUrl(@Nullable String userId, @NonNull String locCity) throws Exception {
        StringBuilder sBuffer = new StringBuilder(UrlConfig.serviceHost.getUrl()).append("/csCenter/access/").append("portal_zhangyuapp").append("?");
        // A null or empty userId falls back to userId=0, so the parameter is always present.
        if (!TextUtils.isEmpty(userId)) {
            sBuffer.append("userId").append("=").append(userId).append("&");
        } else {
            sBuffer.append("userId").append("=").append("0&");
        }
        // An empty city label aborts the build with an exception, which callers must catch.
        if (!TextUtils.isEmpty(locCity)) {
            sBuffer.append("locCity").append("=").append(locCity).append("&");
        } else {
            throw new Exception("locCity must be not null!");
        }
        appendSystemParams(sBuffer);
        return sBuffer.toString();
    }

    /**
     * Appends the system name, the OS release and the app version name. The last pair has no
     * trailing '&', so it must stay last.
     */
    private static void appendSystemParams(StringBuilder sb) {
        sb.append("sysName").append("=").append(AppContext.getConfig().getSysName()).append("&");
        sb.append("sysVer").append("=").append(android.os.Build.VERSION.RELEASE).append("&");
        sb.append("appVer").append("=").append(AppInfoUtils.getVersionName(AppContext.getContext()));
    }
}
