package com.meituan.android.regioninfo.serviceinterface.utils;

import com.meituan.android.regioninfo.serviceinterface.RegionConfigProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/** Finds the app's region services through the service loader. */
public final class RegionServiceUtils {
    private RegionServiceUtils() {
    }

    /** The first region config provider the app registers, or null when it registers none. */
    public static RegionConfigProvider getConfigProvider() {
        List<RegionConfigProvider> providers = ServiceLoader.load(RegionConfigProvider.class, null);
        return providers == null || providers.isEmpty() ? null : providers.get(0);
    }
}
