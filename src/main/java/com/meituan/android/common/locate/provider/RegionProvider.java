/*
 * Supplies region, city id and the service endpoints used by the locating code through a lazily
 * created single instance. The endpoint getters join a fixed host with a fixed path, so each
 * returns the same string on every call. The region and city id fields start empty, and no code in
 * this class changes them.
 */
package com.meituan.android.common.locate.provider;

/**
 * 提供地域信息
 */

public final class RegionProvider {

    private static final String TAG = "RegionProvider ";
    private static volatile RegionProvider sInstance = null;
    /**
     * 地域信息
     */
    private String region;
    /**
     * 城市Id
     */
    private String cityId;
    /**
     * 定位服务的HOST
     */
    private String locateUrl;
    /**
     * 地理位置服务的HOST
     */
    private String locateGeo;

    private RegionProvider() {
        this.region = "";
        this.cityId = "";
        this.locateUrl = "";
        this.locateGeo = "";
    }

    public static RegionProvider getInstance() {
        if (sInstance == null) {
            synchronized (RegionProvider.class) {
                if (sInstance == null) {
                    sInstance = new RegionProvider();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns a constant host and ignores the locateUrl field, which toString still prints.
     */
    private String getLocateUrl() {
        return "https://locate-service.example";
    }

    /**
     * Returns an empty string on every call.
     */
    public String getAppId() {
        return "";
    }

    public String getCityId() {
        return cityId;
    }

    public String getCollectorUrl() {
        return getLocateUrl() + "/locate/v2/sdk/locationreport";
    }

    /**
     * Joins the geo host with the geo path; the collector and location endpoints do the same with
     * the locate host.
     */
    public String getGeoUrl() {
        return getLocateGeo() + "/v1/location/regeo";
    }

    public String getLocUrl() {
        return getLocateUrl() + "/locate/v4/sdk/loc";
    }

    public String getLocateGeo() {
        return "https://geo-service.example";
    }

    public String getRegion() {
        return this.region;
    }

    @Override
    public String toString() {
        // Shows the four fields, which still hold the empty strings set in the constructor rather
        // than the hosts the getters return.
        return "RegionProvider{" +
            "region='" + region + '\'' +
            ", cityId='" + cityId + '\'' +
            ", locateUrl='" + locateUrl + '\'' +
            ", locateGeo='" + locateGeo + '\'' +
            '}';
    }
}
