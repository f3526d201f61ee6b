package com.meituan.retail.c.android.init.msc;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.msc.extern.d_2;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * 城市定位信息提供类
 *
 */
public final class MscLocationProvider implements d_2 {
    // 纬度，无定位时为 0
    public Double b() {
        // Latitude and longitude are read in separate calls, so they can come from different
        // cached fixes.
        MtLocation mtLocation = LocationCache.getInstance().getLocation();
        if (mtLocation == null) {
            return 0D;
        }
        // The double is auto-boxed, so the result is never null.
        return mtLocation.getLatitude();
    }

    // 经度，无定位时为 0
    public Double c() {
        MtLocation mtLocation = LocationCache.getInstance().getLocation();
        if (mtLocation == null) {
            return 0D;
        }
        return mtLocation.getLongitude();
    }

    // 当前城市id
    public long a() {
        return AppInitManager.getInstance().getCityId();
    }

    // 根据定位返回的城市id
    public long d() {
        // Can differ from a(), which is the current city rather than the located one.
        return AppInitManager.getInstance().getLocateCityId();
    }
}
