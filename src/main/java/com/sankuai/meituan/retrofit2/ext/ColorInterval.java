/*
 * Supplies color strings from a pluggable manager. It returns an empty list when no manager is set
 * or ColorIntervalSwitch is disabled.
 */
package com.sankuai.meituan.retrofit2.ext;

import java.util.Collections;
import java.util.List;

public class ColorInterval {
    private static volatile ColorIntervalManager manager;

    public static List<String> getColors() {
        if (ColorInterval.manager == null || !ColorIntervalSwitch.isEnabled()) {
            return Collections.emptyList();
        }
        return ColorInterval.manager.getColors();
    }

    public interface ColorIntervalManager {
        List<String> getColors();
    }
}
