package com.meituan.android.regioninfo.serviceinterface;

/** The region's configured values by key (a host for a service, for example). */
public interface RegionConfigProvider {
    String getConfig(String key);
}
