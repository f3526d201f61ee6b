/*
 * Fronts the location cache. Most ILocationCache calls forward to the LocationCacheImpl singleton.
 * getLastCache weighs a given cached location against the platform's last-known GPS and network
 * fixes and returns whichever should be used. That decision reads the distance threshold and the
 * report switch from LocationCacheImpl. Its outcome, the three points and the stage timestamps are
 * then sent off on a new thread as a BabelReportTask, whose serialization uses getPointJs.
 */
package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.RegionUtil;
import com.meituan.android.privacy.interfaces.LocationProvider;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

import org.json.JSONObject;

public class LocationCacheProxy implements ILocationCache {
    private static volatile LocationCacheProxy instance;
    /**
     * Created on the first getLastCache call and reused after that; while creation yields null,
     * each call tries again.
     */
    private LocationProvider locationManager;

    private LocationCacheProxy() {
    }

    public static LocationCacheProxy getInstance() {
        if (instance == null) {
            synchronized (LocationCacheProxy.class) {
                if (instance == null) {
                    instance = new LocationCacheProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context that the LocationCacheUtils preference getters fall back to when given no
     * context.
     */
    public static void init(Context context) {
        ContextProvider.setContext(context);
    }

    /**
     * Builds {type, acc, ts, lat, lng} from the provider, accuracy, time and coordinates. It
     * returns an empty string for a null point or a JSON error, so callers never get null.
     */
    static String getPointJs(MtLocation point) {
        if (point == null) {
            return "";
        }

        try {
            JSONObject pointJs = new JSONObject();

            pointJs.put("type", point.getProvider());
            pointJs.put("acc", point.getAccuracy());
            pointJs.put("ts", point.getTime());
            pointJs.put("lat", point.getLatitude());
            pointJs.put("lng", point.getLongitude());

            return pointJs.toString();

        } catch (Exception e) {
            LogUtils.d(e.getMessage());
            return "";
        }
    }

    private void reportBabel(String token, MtLocation gs, MtLocation sys, MtLocation mt, int matchResult,
                             String getLocFirstStart, String getLocFirstEnd, String loadSpStart, String loadSpEnd, String getLocSecondEnd,
                             String funStart, String initLocManager, String getSysGps, String getSysNlp, String compareStart, String funEnd) {

        // Reporting runs on its own thread named "reportGeoMatchResult", and only when the
        // cache-opt config leaves reporting enabled.
        if (LocationCacheImpl.getInstance().isEnableOptBabelReport()) {
            ReceiverUtils.newThread(new BabelReportTask(gs, sys, token, matchResult, getLocFirstStart, getLocFirstEnd,
                    loadSpStart, loadSpEnd, getLocSecondEnd, funStart, initLocManager, getSysGps, getSysNlp, compareStart, funEnd, mt), "reportGeoMatchResult").start();
        }
    }

    @Override
    public MtLocation getCache() {
        return LocationCacheImpl.getInstance().getMemCache();
    }

    @Override
    public MtLocation getCache(String token) {
        return LocationCacheImpl.getInstance().getMemCache(token);
    }

    public MtLocation getLastCache(String token, Context context, MtLocation mt, String getLocFirstStart, String getLocFirstEnd, String loadSpStart, String loadSpEnd, String getLocSecondEnd) {
        // Each timestamp is captured as a millisecond string just before its stage, so the report
        // can show how long each stage took.
        String funStart = String.valueOf(System.currentTimeMillis());
        try {
            String initLocManager = String.valueOf(System.currentTimeMillis());
            if (locationManager == null) {
                locationManager = Privacy.createLocationManager(context, "pt-c140c5921e4d3392");
            }
            if (locationManager != null) {
                String getSysGps = String.valueOf(System.currentTimeMillis());
                Location gs = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                String getSysNlp = String.valueOf(System.currentTimeMillis());
                Location sys = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                String compareStart = String.valueOf(System.currentTimeMillis());
                Location best = null;
                // 2: system GPS is newer, 3: system network location is newer, 1: keep the cached location
                int matchResult = 2;
                // GPS wins only when it exists and is strictly newer than network, or network is
                // missing. On equal times, network is chosen (code 3).
                if (gs != null && (sys == null || gs.getTime() > sys.getTime())) {
                    best = gs;
                } else {
                    best = sys;
                    matchResult = 3;
                }

                // Example with the 100 m default threshold: if mt has time 1000 and GPS has time
                // 2000, mt is not newer. If the two are 50 m apart, the code becomes 1 and mt is
                // returned. If they are 150 m apart, the code stays 2 and the GPS copy is
                // returned.
                if (best != null) {
                    if (mt != null) {
                        if (mt.getTime() > best.getTime()) {
                            matchResult = 1;
                        } else {
                            MtLocation mtLocation = new MtLocation(best);
                            // The system point is passed through the same coordinate check as the
                            // returned copy, so the distance is measured on the values that would
                            // be returned.
                            RegionUtil.checkAndChangeCoordinateType(mtLocation, mtLocation.getLatitude(), mtLocation.getLongitude());
                            double dis = LocationUtils.meterDistanceBetweenPoints(mt.getLatitude(), mt.getLongitude(), mtLocation.getLatitude(), mtLocation.getLongitude());
                            if (dis < LocationCacheImpl.getInstance().getMaxDistanceThreshold()) {
                                matchResult = 1;
                            }
                        }
                    }
                } else {
                    // With no system fix at all, the given mt is kept, even if it is null.
                    matchResult = 1;
                }

                String funEnd = String.valueOf(System.currentTimeMillis());

                // The report is built before returning, whatever the outcome, from MtLocation
                // wrappers of both raw system fixes.
                getInstance().reportBabel(token, new MtLocation(gs), new MtLocation(sys), mt, matchResult, getLocFirstStart, getLocFirstEnd,
                        loadSpStart, loadSpEnd, getLocSecondEnd, funStart, initLocManager, getSysGps, getSysNlp, compareStart, funEnd);

                if (matchResult == 1) {
                    return mt;
                } else {
                    // A fresh MtLocation is returned, tagged with from "system_cache", so the
                    // caller can tell it came from the platform rather than the SDK cache.
                    MtLocation mtCopy = new MtLocation(best);
                    mtCopy.setFrom("system_cache");
                    RegionUtil.checkAndChangeCoordinateType(mtCopy, mtCopy.getLatitude(), mtCopy.getLongitude());
                    return mtCopy;
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup falls through to return the given mt unchanged.
            LogUtils.d("LocationCacheProxy getLastCache Exception: " + e.getLocalizedMessage());
        }
        // Also reached when no location manager could be created.
        return mt;
    }

    @Override
    public MtLocation getMemCache() {
        return LocationCacheImpl.getInstance().getMemCache();
    }

    @Override
    public MtLocation getMemCache(String token) {
        return LocationCacheImpl.getInstance().getMemCache(token);
    }

    @Override
    public MtLocation getLatestCache(Context context) {
        return LocationCacheImpl.getInstance().getLatestCache(context);
    }

    @Override
    public void updateMemCacheFromLocal(Context context) {
        LocationCacheImpl.getInstance().updateMemCacheFromLocal(context);
    }

    @Override
    public void clearMemCache() {
        LocationCacheImpl.getInstance().clearMemCache();
    }

    public boolean isPermissionCheck() {
        return LocationCacheImpl.getInstance().isPermissionCheck();
    }
}
