/*
 * Returns the first signing certificate of the running app as bytes, but only when the requested
 * name is the app's own package; any other name or a failed lookup gives null.
 */
package com.cmic.sso.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageSignatures {

    @SuppressLint("PackageManagerGetSignatures")
    public static byte[] getSignature(Context context, String packageName) {
        PackageInfo pi;
        PackageManager pm = context.getPackageManager();
        if (context.getPackageName().equalsIgnoreCase(packageName)) {
            try {
                pi = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            // For example, with own package com.foo, a request for COM.FOO passes the case-blind
            // check above but fails this exact one, so null is returned.
            if (pi.packageName.equals(packageName)) {
                return pi.signatures[0].toByteArray();
            }
        }

        return null;

    }
}
