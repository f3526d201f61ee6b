/*
 * Accepts only directory entries whose names start with the thermal zone prefix, so the scanner
 * skips every other entry in the thermal directory.
 */
package com.callemex.android.extendedapi.temperature;

import java.io.File;
import java.io.FilenameFilter;

public final class ThermalZoneFilter implements FilenameFilter {

    public static final ThermalZoneFilter INSTANCE = new ThermalZoneFilter();

    @Override
    public final boolean accept(File file, String name) {
        return name.startsWith(TemperatureReportUtils.THERMAL_FILE_PREFIX);
    }
}
