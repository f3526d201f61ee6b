/*
 * Builds a location response from an MsiLocation. The base class takes what it handles, and the
 * constructor copies the remaining fields into the extra object _mt. Open-city data goes into a
 * new OpenCity object. The aoi and poi lists are new lists that hold the same element objects, so
 * changes to the source lists do not reach them, but changes to the elements do.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

import java.util.ArrayList;
import java.util.List;

@MsiSupport
public class GetLocationResponse extends BaseLocationResponse {

    public GetLocationResponse(MsiLocation msiLocation) {
        super(msiLocation);
        _mt = new GetLocationExtra();
        _mt.adcode = msiLocation.adcode;
        _mt.businessId = msiLocation.businessId;
        _mt.locationUseTime = msiLocation.locationUseTime;
        _mt.fromWhere = msiLocation.fromWhere;
        _mt.originFrom = msiLocation.originFrom;
        _mt.city = msiLocation.city;
        _mt.township = msiLocation.township;
        _mt.detail = msiLocation.detail;
        _mt.country = msiLocation.country;
        _mt.district = msiLocation.district;
        _mt.province = msiLocation.province;
        _mt.townCode = msiLocation.townCode;
        // towncode duplicates townCode, so both spellings carry the same value.
        _mt.towncode = _mt.townCode;
        _mt.sceneToken = msiLocation.sceneToken;
        _mt.detailTypeName = msiLocation.detailTypeName;
        _mt.floor = msiLocation.floor;
        _mt.direction = msiLocation.direction;
        _mt.formattedDetailType = msiLocation.formattedDetailType;
        _mt.formattedDetail = msiLocation.formattedDetail;
        _mt.simpleDistrict = msiLocation.simpleDistrict;
        _mt.indoors = msiLocation.indoors;
        _mt.formattedDetailId = msiLocation.formattedDetailId;

        // A null open city, aois or pois stays null in _mt rather than becoming empty.
        if (msiLocation.openCity != null) {
            _mt.openCity = new MsiLocation.OpenCity();
            configOpenCity(_mt.openCity, msiLocation.openCity);
        }

        _mt.mall = msiLocation.mall;
        if (msiLocation.aois != null) {
            _mt.aois = new ArrayList<>();
            configAois(_mt.aois, msiLocation.aois);
        }

        if (msiLocation.pois != null) {
            _mt.pois = new ArrayList<>();
            configPois(_mt.pois, msiLocation.pois);
        }
    }

    /**
     * Set by the constructor to a fresh GetLocationExtra.
     */
    public GetLocationExtra _mt;

    /**
     * Copies field by field into a fresh OpenCity, so _mt does not share the source object.
     */
    private void configOpenCity(MsiLocation.OpenCity open, MsiLocation.OpenCity src) {
        open.dpPinyin = src.dpPinyin;
        open.originCityId = src.originCityId;
        open.dpName = src.dpName;
        open.name = src.name;
        open.dpDistrictId = src.dpDistrictId;
        open.mtId = src.mtId;
        open.dpId = src.dpId;
        open.frontAreaId = src.frontAreaId;
        open.frontAreaName = src.frontAreaName;
        open.pinyin = src.pinyin;
        open.districtId = src.districtId;
        open.mtLevel = src.mtLevel;
    }

    /**
     * Shallow copy: the list is new, but its elements are the same AoiInfo objects.
     */
    private void configAois(List<MsiLocation.AoiInfo> aois, List<MsiLocation.AoiInfo> srcAois) {
        aois.addAll(srcAois);
    }

    /**
     * The same shallow copy, applied to the poi list.
     */
    private void configPois(List<MsiLocation.PoiInfo> aois, List<MsiLocation.PoiInfo> srcPois) {
        aois.addAll(srcPois);
    }
}
