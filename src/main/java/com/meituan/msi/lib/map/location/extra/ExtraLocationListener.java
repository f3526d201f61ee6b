package com.meituan.msi.lib.map.location.extra;

/**
 * Hears the locations of an extra source that ExtraLocationManager starts.
 */
public interface ExtraLocationListener {
}
