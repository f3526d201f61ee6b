/*
 * Reports when the system build properties file was last modified, as a string of epoch
 * milliseconds. It returns an empty string when the file is absent and "unknown" if the check
 * throws.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;

import java.io.File;

public final class BuildPropTimestampSupplier implements ValueSupplier {

    public static final BuildPropTimestampSupplier INSTANCE = new BuildPropTimestampSupplier();

    @Override
    public Object get() {
        String mtDx = "unknown";
        // Any Throwable, such as a SecurityException from the file checks, is logged and leaves
        // the "unknown" default in place.
        try {
            File file = new File("/system/build.prop");
            if (!file.exists()) {
                mtDx = "";
            } else {
                mtDx = String.valueOf(file.lastModified());
            }
        } catch (Throwable th) {
            com.meituan.android.common.fingerprint.utils.FingerprintLog.e(th);
        }
        return mtDx;
    }
}
