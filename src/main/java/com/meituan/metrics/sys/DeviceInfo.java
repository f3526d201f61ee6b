/*
 * Collects device facts for metrics: build brand and manufacturer, display density, screen size,
 * refresh rates, CPU features from /proc/cpuinfo, ABI bitness, whether an su binary is present,
 * and the size of the app's reference profile. The five string getters store their value in the
 * matching public field on first use. They read it again whenever that field is null or empty, so
 * a non-empty value set on a field directly is returned instead of the system value.
 * getCpuFeatures and getRefreshRates catch every Throwable and return "unknown" or "" instead of
 * failing.
 */
package com.meituan.metrics.sys;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.sankuai.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class DeviceInfo {
    public String brand;
    public String manufacturer;
    public String density;
    public String screenHeight;
    public String screenWidth;

    /**
     * Size of the app's ART reference profile, or -1 if it does not exist.
     */
    public static long getProfileSize(Context context) {
        // The reference profile path is /data/misc/profiles/ref/<package name>/primary.prof, and
        // File.length gives its size in bytes.
        File profile = new File(new File("/data/misc/profiles/ref/", context.getPackageName()), "primary.prof");
        if (!profile.exists()) {
            return -1;
        }
        return profile.length();
    }

    public final String getCpuFeatures() {
        String cpuFeatures = "unknown";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
            String line;
            // Skips lines until the first one that contains Features. When the file has no such
            // line the loop ends with line null, and the empty check below then leaves the result
            // as "unknown".
            while ((line = bufferedReader.readLine()) != null && !line.contains("Features")) {
            }
            if (!TextUtils.isEmpty(line)) {
                // For a line such as "Features : fp asimd aes", the text after the first colon is
                // trimmed to "fp asimd aes". Only the second segment is kept, so a value holding
                // another colon would be cut there.
                String[] f = line.split(":");
                if (f.length > 1) {
                    cpuFeatures = f[1].trim();
                }
            }
        } catch (Throwable tr) {
            // ignored
        } finally {
            // Runs on both success and failure so the reader on /proc/cpuinfo is released; the
            // reader is still null if opening failed.
            IoUtils.close(bufferedReader);
        }
        return cpuFeatures;
    }

    public final boolean isRooted() {
        // Reports root only when an su binary both exists and is executable, checking /system/bin
        // first and then /system/xbin.
        File file = new File("/system/bin/su");
        if (file.exists() && file.canExecute()) {
            return true;
        }
        file = new File("/system/xbin/su");
        return file.exists() && file.canExecute();
    }

    public final String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        return brand;
    }

    public final String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    public final String getDensity() {
        if (TextUtils.isEmpty(density)) {
            // Density is the display scale factor as a string, for example 2.75 becomes "2.75".
            // Resources.getSystem gives system-wide metrics rather than ones tied to an app
            // context.
            density = Resources.getSystem().getDisplayMetrics().density + "";
        }
        return density;
    }

    public final String getScreenHeight() {
        if (TextUtils.isEmpty(screenHeight)) {
            // Pixel height from the system display metrics, stored as a decimal string such as
            // "2400"; the width below is read the same way.
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels + "";
        }
        return screenHeight;
    }

    public final String getScreenWidth() {
        if (TextUtils.isEmpty(screenWidth)) {
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels + "";
        }
        return screenWidth;
    }

    public final String getRefreshRates(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return "";
            }
            Display display = wm.getDefaultDisplay();
            if (display == null) {
                return "";
            }
            // Rates are rounded to whole Hz, so 59.94 becomes 60, and the default display's
            // current rate is always written first.
            int defaultRate = Math.round(display.getRefreshRate());
            // Display modes are only available from API 23, so older devices report the current
            // rate alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return String.valueOf(defaultRate);
            }
            Display.Mode[] supportedModes = display.getSupportedModes();
            if (supportedModes == null || supportedModes.length == 0) {
                return String.valueOf(defaultRate);
            }
            List<Integer> refreshRateList = new ArrayList<>();
            for (Display.Mode mode : supportedModes) {
                int refreshRate = Math.round(mode.getRefreshRate());
                // Keeps each rounded rate once, in the order the modes are listed.
                if (!refreshRateList.contains(refreshRate)) {
                    refreshRateList.add(refreshRate);
                }
            }
            StringBuilder refreshRateStr = new StringBuilder();
            refreshRateStr.append(defaultRate);
            for (int refreshRateItem : refreshRateList) {
                // Skips the current rate because it was already written first. For example,
                // current 60 with modes 60, 90, 120, 60 gives "60,90,120".
                if (refreshRateItem != defaultRate) {
                    refreshRateStr.append(",");
                    refreshRateStr.append(refreshRateItem);
                }
            }
            return refreshRateStr.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public final void getSupportedAbis() {
        String[] strArray = Build.SUPPORTED_ABIS;
    }

    public final int getBitness() {
        // Any 64-bit ABI in the build's supported list makes the result 64; otherwise it is 32.
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            return 64;
        }
        return 32;
    }
}
