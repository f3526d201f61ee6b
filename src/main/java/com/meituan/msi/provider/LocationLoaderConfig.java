package com.meituan.msi.provider;

/**
 * What a location loader is asked for: who asks (token, business and scene ids, and the source:
 * the location API or a map), how it locates (load strategy, loader type, intervals and
 * timeouts), and what a fix must carry (address, geo info, details).
 */
public class LocationLoaderConfig {

    /** How the loader runs: once (normal), at once from the foreground, with the page's lifecycle, or on a timer. */
    public enum LoadStrategy {
        normal, instant_forground, lifecycle, timer
    }

    public enum Source {
        location_api, map
    }

    public String token;
    /** The token used when the caller gives none. */
    public String defaultToken = "msi-default-location-token";
    public String permissionToken;
    public String businessId;
    public String bizId;
    public String sceneId;
    public Source source = Source.location_api;
    public LoadStrategy loadStrategy = LoadStrategy.normal;
    /** The bundle whose grey switch may hand the loader to the location engine (MsiConfigManager.isLocationAllowed). */
    public String loaderType;

    public boolean needAddress;
    public boolean needGeoInfo;
    public boolean needDetail;
    public boolean gpsMinDataTakeEffect;

    public int locationTimeout = 30000;
    public int deliverInterval = 1000;
    public int cacheValidTime = 30000;
    public int gpsMinTime = 1000;
    public int gpsMinDistance;
    public int gpsFixFirstWait;
    public String locationMode = "";
    public int minTimeInterval = 1000;
    public int minDistanceInterval;
    public int timeout = 30000;

    public boolean isNeedAddress() {
        return needAddress;
    }

    public boolean isNeedGeoInfo() {
        return needGeoInfo;
    }

    public boolean isNeedDetail() {
        return needDetail;
    }

    public boolean isGpsMinDataTakeEffect() {
        return gpsMinDataTakeEffect;
    }

    public int getLocationTimeout() {
        return locationTimeout;
    }

    public int getDeliverInterval() {
        return deliverInterval;
    }

    public int getCacheValidTime() {
        return cacheValidTime;
    }

    public int getGpsMinTime() {
        return gpsMinTime;
    }

    public int getGpsMinDistance() {
        return gpsMinDistance;
    }

    public int getGpsFixFirstWait() {
        return gpsFixFirstWait;
    }

    public String getLocationMode() {
        return locationMode;
    }

    public int getMinTimeInterval() {
        return minTimeInterval;
    }

    public int getMinDistanceInterval() {
        return minDistanceInterval;
    }

    public int getTimeout() {
        return timeout;
    }
}
