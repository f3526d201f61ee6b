/*
 * Supplies the map key and default camera settings for map views. getMapKey reads the key once
 * from the app's manifest metadata, using double-checked locking on a volatile field. It caches an
 * empty string on failure, so later calls skip the lookup. ensureCameraPosition fills in a missing
 * camera or target through getDefaultCenter. That method picks a Hong Kong center when the compass
 * config URL's host matches the built-in base host, and a Beijing center otherwise, in the
 * requested coordinate type.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.interfaces.CompassConfig;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.CoordinateType;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

public final class MapViewUtil {

    public static volatile String mapKey;

    public static String getMapKey(Context context) {
        // Without a context the cached value is returned as is, which is null if no earlier call
        // with a context has loaded it.
        if (context == null) {
            return mapKey;
        }

        if (mapKey == null) {
            synchronized (MapViewUtil.class) {
                if (mapKey == null) {
                    try {
                        ApplicationInfo info = context.getPackageManager().
                                getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        mapKey = info.metaData.getString("MeituanMapSDK");
                    } catch (PackageManager.NameNotFoundException e) {
                        LogUtil.logWarn(Log.getStackTraceString(e));
                    } catch (Exception e) {
                        LogUtil.logWarn(Log.getStackTraceString(e));
                    }
                    // Storing "" instead of null marks the lookup as done, so a missing or
                    // unreadable metadata entry is not retried on every call.
                    if (mapKey == null) {
                        mapKey = "";
                    }
                }
            }
        }
        return mapKey;
    }

    public static boolean isValidMapKey(String mapKey) {
        // Length is counted after trimming, so twenty spaces give length 0 and fail.
        return !TextUtils.isEmpty(mapKey) && mapKey.trim().length() >= 20;
    }

    public static MapViewOptions ensureCameraPosition(MapViewOptions options) {
        if (options == null) {
            options = new MapViewOptions();
        }
        if (options.getCameraPosition() == null) {
            LatLng latLng = getDefaultCenter(options);
            // Zoom 10 is used only when no camera was given at all; a camera that lacks only a
            // target keeps its own zoom, bearing and tilt.
            options.setCameraPosition(new CameraPosition.Builder().target(latLng).zoom(10).build());
        } else if (options.getCameraPosition().target == null) {
            LatLng latLng = getDefaultCenter(options);
            options.setCameraPosition(new CameraPosition.Builder().target(latLng)
                    .zoom(options.getCameraPosition().zoom)
                    .bearing(options.getCameraPosition().bearing)
                    .tilt(options.getCameraPosition().tilt)
                    .build());
        }
        return options;
    }

    public static LatLng getDefaultCenter(MapViewOptions options) {
        LatLng center;
        CoordinateType coordinateType = options.getCoordinateType();
        CompassConfig config = MapsInitializer.getCompassConfig();
        Uri baseUrl = Uri.parse("https://lbsapi.maps.example/");
        if (config == null || baseUrl.getHost() == null) {
            center = getDefaultCenterWithoutCompassData(coordinateType);
        } else {
            Uri compassUrl = Uri.parse(config.getUrl());
            // Hosts are compared exactly, so a compass URL on any other host, including a
            // subdomain of the base host, takes the Beijing path.
            if (compassUrl == null || !baseUrl.getHost().equals(compassUrl.getHost())) {
                // Use beijing center while custom compass is set
                center = getDefaultCenterWithoutCompassData(coordinateType);
            } else {
                // default compass host: use the Hong Kong center
                switch (coordinateType) {
                    case GCJ02:
                        center = MapConstants.HK_GCJ02;
                        break;
                    case WGS84:
                        center = MapConstants.HK_WGS84;
                        break;
                    // Coordinate types other than GCJ02 and WGS84 fall back to the GCJ02 point,
                    // matching the Beijing branch below.
                    default:
                        center = MapConstants.HK_GCJ02;
                }
            }
        }
        return center;
    }

    private static LatLng getDefaultCenterWithoutCompassData(CoordinateType coordinateType) {
        LatLng center;
        switch (coordinateType) {
            case WGS84:
                center = MapConstants.BEIJING_WGS84;
                break;
            case GCJ02:
            default:
                center = MapConstants.BEIJING_GCJ02;
        }
        return center;
    }

}
