/*
 * Static helpers that decide whether the current process is the app's main process, whether the
 * runtime is 64-bit, and where versioned native libraries sit under a data directory. Class
 * loading first runs emulator and root detection and then sets numBits to -1, so the first is64Bit
 * call after loading computes the answer and caches it. The two path builders share one directory
 * layout and differ only in file name. BaseContextWrapper makes a context answer
 * getApplicationContext with its own base.
 */
package com.meituan.android.common.mtguard;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.meituan.android.common.emulatordetection.EmulatorDetectionProcessor;
import com.meituan.android.common.rootdetection.RootDetectionProcessor;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.io.File;

public final class MTGuardPaths {
    public static BaseContextWrapper contextWrapper;
    /** The app's context, as the guard's init gives it. */
    public static volatile Context sContext;
    // -1: not yet determined, 0: 32-bit, 1: 64-bit
    public static int numBits;

    static {
        EmulatorDetectionProcessor.getEmulatorInfo();
        RootDetectionProcessor.startDetection();
        numBits = -1;
    }

    public static boolean isMainProcess() {
        String processName;
        // API 28+ has the public Application.getProcessName. Older releases reach
        // ActivityThread.currentProcessName by reflection, and any failure is logged and leaves
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            processName = null;
            try {
                processName = (String) Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod("currentProcessName").invoke(null);
            } catch (Throwable e) {
                MTGuardLog.setErrorLogan(e);
            }
        }
        // An unknown process name or package name gives false rather than a guess.
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        String packageName = MTGuard.sPackageName;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The main process is the one named exactly after the package, e.g. "com.example.app"
        // matches but "com.example.app:push" does not.
        return packageName.equals(processName);
    }

    /**
     * Builds soDir/files/cips/common/…/m/versionName/cpuName/libmtguard.so and returns it only if
     * the file exists. Otherwise it returns "", so callers test for empty rather than null.
     */
    public static String getRealSoPath(String soDir, String versionName, String cpuName) {
        String so = soDir + File.separator + "files" + File.separator + "cips" + File.separator + "common" + File.separator + "cc18a13fb3fd351e" + File.separator + "32bb636196f91ed5" + File.separator + "m" + File.separator + versionName + File.separator + cpuName + File.separator + "libmtguard.so";
        MTGuardLog.setLogan("getRealSoPath = " + so);
        if (new File(so).exists()) {
            return so;
        }
        return "";
    }

    public static boolean is64Bit() {
        boolean cpu64;
        // A non-negative numBits is the answer cached by an earlier call.
        if (numBits >= 0) {
            if (numBits == 1) {
                return true;
            }
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23+ reports the process ABI directly. Older releases fall back to the primary
            // CPU ABI string, e.g. "arm64-v8a" contains "64" and so counts as 64-bit.
            cpu64 = Process.is64Bit();
        } else {
            cpu64 = Build.CPU_ABI.contains("64");
        }
        // Caches the answer so later calls skip the platform query.
        numBits = cpu64 ? 1 : 0;
        if (numBits == 1) {
            return true;
        }
        return false;
    }

    /**
     * Same layout as getRealSoPath, but looks for libmtguard_log.so; it returns "" when that file
     * is absent.
     */
    public static String getRealDexPath(String soDir, String versionName, String cpuName) {
        String so = soDir + File.separator + "files" + File.separator + "cips" + File.separator + "common" + File.separator + "cc18a13fb3fd351e" + File.separator + "32bb636196f91ed5" + File.separator + "m" + File.separator + versionName + File.separator + cpuName + File.separator + "libmtguard_log.so";
        MTGuardLog.setLogan("getRealDexPath = " + so);
        if (new File(so).exists()) {
            return so;
        }
        return "";
    }

    /**
     * getApplicationContext returns the wrapped base context itself instead of asking that context
     * for its application context.
     */
    public static final class BaseContextWrapper extends ContextWrapper {
        public BaseContextWrapper(Context base) {
            super(base);
        }

        @Override
        public final Context getApplicationContext() {
            return getBaseContext();
        }
    }
}
