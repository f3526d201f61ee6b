/*
 * Probes the device: whether an su binary exists and is marked executable at either of two system
 * paths, and whether the app is flagged debuggable. Each probe catches its own exceptions, logs
 * the message under a fixed tag and answers false instead of throwing.
 */
package com.meituan.android.paybase.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class SystemInfoUtils {
    @MTPaySuppressFBWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    public static boolean isRoot() {
        // Each path has its own try, so a failure while checking the first path still lets the
        // second be checked.
        try {
            if (new File("/system/bin/su").exists() && isExecutable("/system/bin/su")) {
                return true;
            }
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("SystemInfoUtils_isRoot_binPath", e.getMessage());
        }
        try {
            return new File("/system/xbin/su").exists() && isExecutable("/system/xbin/su");
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("SystemInfoUtils_isRoot_xBinPath", e.getMessage());
            return false;
        }
    }

    /**
     * Runs "ls -l" on the path and reads only the first output line; the finally block destroys
     * the process whatever the outcome.
     */
    public static boolean isExecutable(String path) {
        Process process = null;
        BufferedReader in = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String firstLine = in.readLine();
            // In the "ls -l" listing, index 3 is the owner's execute bit ('x' or setuid 's').
            if (firstLine != null && firstLine.length() >= 4) {
                char flag = firstLine.charAt(3);
                // Example: "-rwxr-xr-x" gives 'x' and true, while "-rw-r--r--" gives '-' and
                // false.
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (IOException e) {
            com.alipay.sdk.m.j.b_2.m0("SystemInfoUtils_isExecutable_catch", e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
            try {
                in.close();
            } catch (Exception e) {
                com.alipay.sdk.m.j.b_2.m0("SystemInfoUtils_isExecutable_finally", e.getMessage());
            }
        }
        return false;
    }

    public static boolean isApkDebuggable(Context context) {
        boolean debuggable = false;
        try {
            // Bit value 2 is ApplicationInfo.FLAG_DEBUGGABLE. The flags are read from the
            // application context, so any context passed in gives the same answer.
            if ((context.getApplicationContext().getApplicationInfo().flags & 2) != 0) {
                debuggable = true;
            }
            return debuggable;
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("SystemInfoUtils_isApkDebuggable", e.getMessage());
            return false;
        }
    }
}
