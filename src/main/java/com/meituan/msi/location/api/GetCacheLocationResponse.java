/*
 * Plain data holder with public fields only: the location fix sits at top level, and the address
 * and surroundings sit in a nested LocationExtra held in _mt.
 */
package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.location.MsiLocation;

import java.util.List;

/** The last known location as getCacheLocation answers it: the fix, and the app's address part (_mt). */
@MsiSupport
public class GetCacheLocationResponse {
    /**
     * Fields left unset keep Java defaults: 0 or 0.0 for numbers and null for provider, type and
     * _mt.
     */
    public double latitude;
    public double longitude;
    public float speed;
    public float accuracy;
    public double altitude;
    public float verticalAccuracy;
    public float horizontalAccuracy;
    public String provider;
    public String type;
    public long mtTimestamp;
    public long _mtGotTimestamp;
    public LocationExtra _mt;

    @MsiSupport
    public static class LocationExtra {
        public String adcode;
        public String country;
        public String province;
        public String city;
        public String district;
        public String detail;
        public String towncode;
        /**
         * towncode and townCode are two separate fields, so each must be set on its own.
         */
        public String townCode;
        public String township;
        public String simpleDistrict;
        public String formattedDetail;
        public String formattedDetailType;
        public String formattedDetailId;
        public String detailTypeName;
        public int floor;
        public float direction;
        /**
         * These lists and the openCity and mall fields reuse MsiLocation's nested types and stay
         * null unless set.
         */
        public List<MsiLocation.AoiInfo> aois;
        public List<MsiLocation.PoiInfo> pois;
        public String indoors;
        public MsiLocation.OpenCity openCity;
        public MsiLocation.Mall mall;
    }
}
