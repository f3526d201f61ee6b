// STAND-IN for the system helper of the Meizu push SDK (not served by any registry): it reads the Flyme version from the build's display string.
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

public final class MzSystemUtils {
    private MzSystemUtils() {
    }

    /** The major Flyme version named in Build.DISPLAY (e.g. "Flyme 8.0.5.0A" gives 8); -1 on other ROMs. */
    public static int getFlymeVersion() {
        String display = Build.DISPLAY;
        if (display == null) {
            return -1;
        }
        String upper = display.toUpperCase();
        int at = upper.indexOf("FLYME");
        if (at < 0) {
            return -1;
        }
        int i = at + 5;
        while (i < display.length() && !Character.isDigit(display.charAt(i))) {
            i++;
        }
        int version = 0;
        boolean found = false;
        while (i < display.length() && Character.isDigit(display.charAt(i))) {
            version = version * 10 + (display.charAt(i) - '0');
            found = true;
            i++;
        }
        return found ? version : -1;
    }
}
