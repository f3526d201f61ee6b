/*
 * Supplies app, location, channel and account values to the statistics library through
 * IEnvironment. Each getter reads the current state at call time, and the class caches nothing.
 * App id, name, login type and user id come from AppInitManager. Coordinates and city come from
 * LocationCache, and the channel comes from AppInfoUtils. Each method defers to a PatchProxy
 * replacement when one is registered.
 */
package com.meituan.retail.c.android.launchtask.main.io.statistics;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.utils.LXAppUtils;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class StatisticsEnvironment implements IEnvironment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final int getAppId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16597325)) {
            return (Integer) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16597325);
        }
        // The platform type from AppInitManager is what the library receives as its app id.
        return AppInitManager.getInstance().getPlatformType();
    }

    @Override
    public final String getAppName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16716438)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16716438);
        }
        // The name is looked up from the application context on every call.
        return LXAppUtils.getApplicationName(AppInitManager.getAppContext());
    }

    @Override
    public final String getLat() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5900302)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5900302);
        }
        MtLocation mtLocation = LocationCache.getInstance().getLocation();
        // With no cached location the latitude is null. getLng below behaves the same way.
        if (mtLocation == null) {
            return null;
        }
        // Double.toString gives plain decimals for most coordinates, such as "39.9". Magnitudes
        // below 0.001 switch to exponent form, so 0.0005 becomes "5.0E-4".
        return Double.toString(mtLocation.getLatitude());
    }

    @Override
    public final String getLng() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 765418)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 765418);
        }
        MtLocation mtLocation = LocationCache.getInstance().getLocation();
        if (mtLocation == null) {
            return null;
        }
        return Double.toString(mtLocation.getLongitude());
    }

    @Override
    public final String getCityId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5257768)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5257768);
        }
        RetailLocation location = LocationCache.getInstance().getLocation();
        if (location == null) {
            // With no location the city is the string "-1" rather than null, unlike the two
            // coordinates.
            return "-1";
        }
        return String.valueOf(location.getCityId());
    }

    @Override
    public final String getLoginType() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1806866)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1806866);
        }
        // The numeric login type is sent as its decimal string, for example 2 becomes "2".
        return Integer.toString(AppInitManager.requireAccountManager().getLoginType());
    }

    @Override
    public final String getCh() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13067401)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13067401);
        }
        return AppInfoUtils.getChannel();
    }

    @Override
    public final String getUid() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1924914)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1924914);
        }
        // The account's user id is converted to text with String.valueOf.
        return String.valueOf(AppInitManager.requireAccountManager().getUserId());
    }
}
