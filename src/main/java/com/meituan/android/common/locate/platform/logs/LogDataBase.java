/*
 * Base for Babel log payloads. It holds the SDK version and the app uuid read at construction, and
 * offers put2Map overloads that write values as strings into a ConcurrentHashMap while skipping
 * null keys and, for some types, zero values. report and reset do nothing here; BleDataWrapper
 * overrides report.
 */
package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.reporter.LatlngPassbackConfig;

import java.util.concurrent.ConcurrentHashMap;

public class LogDataBase {

    public static final String Category = "maplocatesdksnapshot";
    public String sUuid = null;
    public String sdkversion = "2.1261.1";

    public LogDataBase() {
        sUuid = ApplicationInfos.getUuid();
    }

    /**
     * Zero counts as absent: value 0 writes nothing, while 5 writes "5".
     */
    public void put2Map(ConcurrentHashMap<String, String> map, String key, long value) {
        if (value != 0 && key != null) {
            map.put(key, String.valueOf(value));
        }
    }

    /**
     * sUuid may be null, in which case only sdkver is added.
     */
    public void putData2Map(ConcurrentHashMap<String, String> map) {
        put2Map(map, "sdkver", sdkversion);
        put2Map(map, "suuid", sUuid);
    }

    /**
     * A null key or value is skipped, since ConcurrentHashMap rejects nulls.
     */
    public void put2Map(ConcurrentHashMap<String, String> map, String key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    public void put2Map(ConcurrentHashMap<String, String> map, String key, int value) {
        if (value != 0 && key != null) {
            map.put(key, String.valueOf(value));
        }
    }

    /**
     * Unlike the int and long forms, 0.0 is still written, as "0.0".
     */
    public void put2Map(ConcurrentHashMap<String, String> map, String key, double value) {
        if (key == null) {
            return;
        }
        map.put(key, String.valueOf(value));
    }

    public void reset() {

    }

    /**
     * Reads babelFilter from LatlngPassbackConfig on every call instead of caching it.
     */
    public boolean latLngFilter() {
        return LatlngPassbackConfig.getInstance().babelFilter;
    }

    public void report() {
    }

}
