/*
 * A deprecated Location loader whose constructors pass only the context to BaseLoader, ignoring
 * the locator and strategy, and whose callbacks do nothing.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MasterLocator;

@Deprecated
public class LocationLoader extends BaseLoader<Location> implements LocationInfo.LocationInfoListener {

    public LocationLoader(Context context, MasterLocator masterLocator, LocationStrategy adopter) {
        super(context);
    }

    public LocationLoader(Context context, MasterLocator masterLocator, LocationStrategy adopter, Looper looper) {
        super(context);
    }

    @Override
    public void deliverResult(Location data) {

    }

    @Override
    public boolean onLocationGot(LocationInfo locationInfo) {
        return false;
    }
}
