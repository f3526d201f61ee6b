/*
 * Reports the app flavor. isGroupFlavor reads it from the AppConfigHolder singleton, while
 * getFlavor relies only on the enum's own names.
 */
package com.meituan.android.mrn.utils;

import com.meituan.android.mrn.config.AppConfigHolder;

public class FlavorUtil {
    public static boolean isGroupFlavor() {
        // The literal comes first, so a null flavor gives false rather than an exception.
        return "group".equals(AppConfigHolder.getInstance().getAppFlavor());
    }

    public static Flavor getFlavor() {
        // Checks nova, then group, then common for the appName "common"; with the declared names
        // only common matches.
        if (Flavor.nova.appName.equals("common")) {
            return Flavor.nova;
        } else if (Flavor.group.appName.equals("common")) {
            return Flavor.group;
        } else if (Flavor.common.appName.equals("common")) {
            return Flavor.common;
        }
        return Flavor.unknown;
    }


    public enum Flavor {
        group("meituan"),
        nova("dianping"),
        common("common"),
        unknown("unknown");

        public String appName;

        Flavor(String appName) {
            this.appName = appName;
        }
    }
}
