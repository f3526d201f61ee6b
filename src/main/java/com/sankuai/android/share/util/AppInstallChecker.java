/*
 * Reports whether QQ or WeChat can be used for sharing. Each needs both a configured key from
 * UnlockManager and the package being present in PackageManager.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.passport.unlock.UnlockManager;

/**
 * 判断app是否已安装
 */
public final class AppInstallChecker {

    public static boolean isQqInstalled(Context context) {
        // The key check runs first, so the package lookup is skipped when it fails.
        return UnlockManager.hasQqAppId(context) && isAppInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeChatInstalled(Context context) {
        return UnlockManager.hasWeixinKey(context) && isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * The uri argument is a package name; a null or empty name returns false without a lookup. A
     * found package is logged. A missing one throws NameNotFoundException, which yields false.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) return false;
        try {
            context.getPackageManager().getPackageInfo(uri, 0);
            DeskDataUtils.logShareTag("调用分享--isAppInstall，" + uri + " 已安装");
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
          // ignore
        }
        return false;
    }

}
