/*
 * Adds the CPU temperature file mapped to each type name it receives to the scanner's CPU list,
 * serving as the forEach step of the sorted stream in the scanner's constructor.
 */
package com.callemex.android.extendedapi.temperature;

import java.io.File;
import java.util.HashMap;
import java.util.function.Consumer;

public final class ThermalFileCollector implements Consumer {

    public final TemperatureReportUtils utils;

    public final HashMap map;

    public ThermalFileCollector(TemperatureReportUtils utils, HashMap map) {
        super();
        this.utils = utils;
        this.map = map;
    }

    @Override
    public final void accept(Object o) {
        utils.cpuTempFiles.add((File) map.get((String) o));
    }
}
