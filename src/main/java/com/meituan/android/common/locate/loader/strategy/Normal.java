/*
 * Default loading strategy: a location counts as good enough only when its provider is "mark".
 * Fresh locations are always adopted, while cached ones are adopted only while their age stays
 * under markValid for mark fixes or cacheValid for anything else.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.SystemClock;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.BaseLocationStrategy;

public class Normal extends BaseLocationStrategy {
    public Normal() {
        super(LocationLoaderFactory.LoadStrategy.normal);
    }

    public Normal(LocationLoaderFactory.LoadStrategy strategy) {
        super(strategy);
    }

    @Override
    public String getName() {
        return "normal";
    }

    @Override
    public boolean goodEnough(MtLocationInfo locationInfo) {
        return "mark".equals(locationInfo.location.getProvider());
    }

    @Override
    public boolean adopt(MtLocationInfo locationInfo) {
        if (locationInfo.isCachedLocation) {
            MtLocation location = locationInfo.location;
            if (location == null || !"mark".equals(location.getProvider())) {
                // Age is the elapsedRealtime clock minus locationGotTime, so both must come from
                // the same clock. A cached entry with a null location falls into this cacheValid
                // branch.
                return SystemClock.elapsedRealtime() - locationInfo.locationGotTime < cacheValid;
            } else {
                return SystemClock.elapsedRealtime() - locationInfo.locationGotTime < markValid;
            }
        }
        return true;
    }
}
