package com.dianping.shield.node;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.passport.standard.PassportUtils;

import java.security.MessageDigest;

/** The app's identity as map requests send it (the shrinker placed it in this package): its package name and signing certificate's SHA-1. */
public final class b_2 {
    private b_2() {
    }

    public static String b() {
        Context context = PassportUtils.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    /** The SHA-1 of the app's first signing certificate, as colon-separated upper-case hex; "" without one. */
    @SuppressWarnings("deprecation")
    public static String c() {
        Context context = PassportUtils.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
