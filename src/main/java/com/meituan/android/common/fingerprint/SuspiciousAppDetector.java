/*
 * Checks five fixed package names with the package manager and packs the results into a one-byte
 * bit set, returned as Base64. Bit i is set when item i is installed.
 */
package com.meituan.android.common.fingerprint;

import android.content.pm.PackageManager;
import android.util.Base64;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;

public final class SuspiciousAppDetector implements ValueSupplier {
    public final FingerprintConfig2 host;

    public SuspiciousAppDetector(FingerprintConfig2 host) {
        this.host = host;
    }

    @Override
    public Object get() {
        PackageManager pm = host.context.getPackageManager();
        byte[] res = {0};

        String[] detectItems = new String[]{"com.doubee.ig", "com.soft.apk008v", "com.soft.controllers"
                , "de.robv.android.xposed.installer", "biz.bokhorst.xprivacy"};

        for (int i = 0; i < detectItems.length; ++i) {
            String app = detectItems[i];
            boolean installed = false;
            try {
                // getPackageInfo throws NameNotFoundException for a missing package, and the catch
                // turns that, or any other failure, into not installed.
                installed = pm.getPackageInfo(app, PackageManager.GET_META_DATA) != null;
            } catch (Throwable ignored) {
            }
            if (installed) {
                // 1 means packgage installed, 0 means not installed
                int index = i;
                // The guard keeps the index inside the single byte. With items 1 and 4 installed
                // the byte is 0b00010010 (18), encoded as "Eg==" plus the trailing newline that
                // Base64.DEFAULT adds.
                if (index < 8 && index >= 0) {
                    res[index / 8] |= (1 << (index % 8));
                }
            }
        }
        return Base64.encodeToString(res, Base64.DEFAULT);
    }
}
