/*
 * Reports whether either of two fixed application packages is installed by asking the
 * PackageManager about each package name in turn.
 */
package com.sankuai.meituan.oauth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class QqInstallChecker {

    public static boolean isQqInstalled(Context context) {
        boolean checkPackage = checkPackage(context, "com.tencent.mobileqq");
        if (checkPackage) {
            return true;
        }
        // The second package is looked up only when the first is absent.
        return checkPackage(context, "com.tencent.qqlite");
    }

    private static boolean checkPackage(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra data; a NameNotFoundException means the package is absent
            // and the method returns false.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }
}
