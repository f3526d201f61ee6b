/*
 * Reads the "weixin_key" value from this app's manifest meta-data and falls back to a fixed string
 * when the key is missing, empty or unreadable.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 用于动态获取manifest中的一些key
 */

public final class WeixinKeyUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 从manifest的meta-data中读取weixin_key，读取失败时使用默认值
     *
     * @param context context
     * @return 微信的key
     */
    public static String getWeixinKey(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 9693468)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 9693468);
        }
        String weixinKey = null;
        try {
            final ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                Object value = applicationInfo.metaData.get("weixin_key");
                if (value != null) {
                    // String.valueOf covers numeric meta-data values, which Android stores as
                    // Integer or Float rather than String.
                    weixinKey = String.valueOf(value);
                }
            }
            if (!TextUtils.isEmpty(weixinKey)) {
                return weixinKey;
            }
        } catch (Exception e) {
            LogUtils3.logInfo("MaiCaiManifestUtil", "getWeixinKey failed");
        }
        // This fallback is returned for null metadata, an absent or empty key, and any exception
        // during the lookup.
        return "WEIXIN_APP_ID_PLACEHOLDER";
    }
}
