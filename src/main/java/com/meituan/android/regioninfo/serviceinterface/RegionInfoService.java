package com.meituan.android.regioninfo.serviceinterface;

/**
 * The app's region, served under the service key "base_region_info".
 */
public interface RegionInfoService {
    String getRegionId();

    String getRegionName();
}
