package com.meituan.msi.api.location;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One location fix as the msi location APIs hand it on: position and accuracy, the address, POI,
 * AOI, city and mall data of the fix, and the request's business id and token. Filled by
 * MSILocationLoader, LocationConverter and LocationUtils2, read by the location responses.
 */
public class MsiLocation {
    public double latitude;
    public double longitude;
    public float accuracy;
    public double altitude;
    public float speed;
    public float direction;
    public float verticalAccuracy;
    /** "gcj02" or "wgs84". */
    public String type;
    /** gps, wifi, network, fused or unknown. */
    public String provider;
    public int statusCode;
    /** Time of the fix (Location.getTime()). */
    public long time;
    public long timestamp;
    public long mtTimestamp;
    public long mtGotTimestamp;
    public long locationUseTime;

    public String businessId;
    public String token;
    public String sceneToken;

    public String adcode;
    public String country;
    public String province;
    public String city;
    public String district;
    public String township;
    public String townCode;
    public String detail;
    public String detailTypeName;
    public String formattedDetail;
    public String formattedDetailType;
    public String formattedDetailId;
    public String simpleDistrict;
    public int floor;

    public String indoors;
    public String indoorType;
    public double indoorScore;
    public String fromWhere;
    public String from;
    public String originFrom;
    public ArrayList<Parcelable> wifiInfo;

    public ArrayList<AoiInfo> aois;
    public ArrayList<PoiInfo> pois;
    public OpenCity openCity;
    public Mall mall;

    /** A point of interest near the fix. */
    public static class PoiInfo {
        public long id;
        public String name;
        public String location;
        public String type;
        public double distance;
        public String pId;
        public String pName;
        public String pMtId;
        public String pDpId;
        public String pNewTypeName;
    }

    /** An area of interest the fix may lie in. */
    public static class AoiInfo {
        public long id;
        public String name;
        public String location;
        public String type;
        public double distance;
    }

    /** The open city the fix lies in. */
    public static class OpenCity {
        public long mtId;
        public long dpId;
        public long originCityId;
        public String name;
        public long frontAreaId;
        public String frontAreaName;
        public String pinyin;
        public long districtId;
        public String dpName;
        public String dpPinyin;
        public String dpDistrictId;
        public String mtLevel;
    }

    /** The mall of the first POI. */
    public static class Mall {
        public String id;
        public String name;
        public String idtype;
        public String weight;
        public String type;
        public String floor;
    }
}
