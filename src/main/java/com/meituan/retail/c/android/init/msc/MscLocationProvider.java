/*
 * Feeds MSC's city controller with coordinates from the cached location and with city ids from the
 * app init manager, read fresh on each call.
 */
package com.meituan.retail.c.android.init.msc;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.msc.extern.CityController;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * 城市定位信息提供类
 *
 */
public final class MscLocationProvider implements CityController {
    // 纬度，无定位时为 0
    public Double getLatitude() {
        // Each getter fetches from the cache separately, so latitude and longitude may come from
        // different fixes if the cache changes between the two calls.
        MtLocation mtLocation = LocationCache.getInstance().getLocation();
        if (mtLocation == null) {
            return 0D;
        }
        // The primitive double is boxed to match the Double return type.
        return mtLocation.getLatitude();
    }

    // 经度，无定位时为 0
    public Double getLongitude() {
        MtLocation mtLocation = LocationCache.getInstance().getLocation();
        if (mtLocation == null) {
            return 0D;
        }
        return mtLocation.getLongitude();
    }

    // 当前城市id
    public long getCityId() {
        return AppInitManager.getInstance().getCityId();
    }

    // 根据定位返回的城市id
    public long getLocateCityId() {
        // Can differ from getCityId(), which is the current city rather than the located one.
        return AppInitManager.getInstance().getLocateCityId();
    }
}
