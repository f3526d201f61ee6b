package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * Where the map's data comes from for the current region: the region and city, and the host (and
 * full url) of the map service for them.
 */
public class CompassConfig {
    private final String region;
    private final String cityId;
    private final String hostUrl;
    private final String url;

    public CompassConfig(String region, String cityId, String hostUrl, String url) {
        this.region = region;
        this.cityId = cityId;
        this.hostUrl = hostUrl;
        this.url = url;
    }

    public String getRegion() {
        return region;
    }

    public String getCityId() {
        return cityId;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getUrl() {
        return url;
    }
}
