/*
 * A plain holder that MsiSupport serialises as the answer's _mt object. Its nested types are
 * MsiLocation's own, so POI, AOI, city and mall data need no separate classes.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** The app's own part ("_mt") of a location answer: the address and places around the fix. */
@MsiSupport
public class GetLocationExtra {
    public String adcode;
    public String businessId;
    public long locationUseTime;
    public String fromWhere;
    public String originFrom;
    public String city;
    public String township;
    public String detail;
    public String country;
    public String district;
    public String province;
    /**
     * townCode and towncode are distinct fields, so both keys appear in the serialised answer.
     */
    public String townCode;
    public String towncode;
    public String sceneToken;
    public String detailTypeName;
    public int floor;
    public float direction;
    public String formattedDetailType;
    public String formattedDetail;
    public String simpleDistrict;
    public String indoors;
    public String formattedDetailId;
    public MsiLocation.OpenCity openCity;
    public MsiLocation.Mall mall;
    public List<MsiLocation.AoiInfo> aois;
    public List<MsiLocation.PoiInfo> pois;
}
